/*
 * Draws the defect at a given list index as a full-width clickable card, with its title above its
 * type label. The class is a composable function of scope and index, so it can be passed wherever
 * such a per-item lambda is expected. It resolves the label through typesByCode and reports clicks
 * through onPick.
 */
package de.telvitec.fossyprotokoll.ui.widget

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.DefectType

class ItemsContent(
    private val items: List<Defect>,
    private val typesByCode: Map<String, DefectType>,
    private val onPick: (defect: Defect, typeLabel: String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // Reads items directly by index, so an index outside 0 until items.size throws
        // IndexOutOfBoundsException.
        val defect = items[i]
        // Falls back to the raw code when the type or its label is unknown.
        val typeLabel =
            typesByCode[defect.defectTypeCode]?.label ?: defect.defectTypeCode
        Card(
            onClick = { onPick(defect, typeLabel) },
            modifier = Modifier.fillMaxWidth(),
            enabled = true,
        ) { CardContent(defect, typeLabel) }
    }
}

/** Card body: the defect title above its type label. */
@Composable
private fun CardContent(defect: Defect, typeLabel: String) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(text = defect.title, style = MaterialTheme.typography.titleMedium)
        Text(
            text = typeLabel,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
