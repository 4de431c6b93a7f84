/*
 * Fills the available space with a centred title over a secondary description, so an empty area
 * shows explanatory text instead of nothing.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Leerzustand mit kurzem Erklaertext statt nacktem leerem Bereich.
 */
@Composable
fun EmptyState(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
) {
    // Padding comes last in the chain, so the 32 dp inset sits inside the area already set by
    // fillMaxSize and readableWidth, and both texts are centred in it.
    Column(
        modifier = modifier.fillMaxSize().readableWidth().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        // The 8 dp top padding separates the description from the title, and the onSurfaceVariant
        // colour sets it below the title visually.
        Text(
            text = description,
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
}
