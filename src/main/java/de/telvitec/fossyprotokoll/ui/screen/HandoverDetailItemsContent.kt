/*
 * Adds one lazy-list entry showing the protocol's key counts, witness name, last renovation and
 * notes as tappable rows under three section labels. Each row's tap only sets its group's shared
 * MutableState flag to true. The caller owns these three flags, and nothing here sets them back to
 * false.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.ui.component.SectionLabel

/**
 * An extension lambda on LazyListScope, so callers invoke it inside a lazy list's content block.
 * All rows sit in a single item, so they are laid out as one list entry.
 */
internal val HandoverDetailItemsContent: LazyListScope.(
    protocol: HandoverProtocol,
    showKeys: MutableState<Boolean>,
    showParticipants: MutableState<Boolean>,
    showNotes: MutableState<Boolean>
) -> Unit = { protocol, showKeys, showParticipants, showNotes ->

    item {
        // ── Schlüsselübergabe ──
        SectionLabel(
            stringResource(R.string.handover_keys),
            modifier = Modifier.padding(top = 24.dp)
        )
        // The safe call turns a null count into a null value rather than the text "null".
        ValueRow(
            label = stringResource(R.string.handover_keys_handed_over),
            value = protocol.keysHandedOver?.toString(),
            onClick = { showKeys.value = true }
        )
        // Both key rows set the same showKeys flag, so tapping either one has the same effect.
        ValueRow(
            label = stringResource(R.string.handover_keys_missing),
            value = protocol.keysMissing?.toString(),
            onClick = { showKeys.value = true }
        )

        // ── Zeugen ──
        SectionLabel(
            stringResource(R.string.handover_participants),
            modifier = Modifier.padding(top = 24.dp)
        )
        ValueRow(
            label = stringResource(R.string.handover_witness_name),
            value = protocol.witnessName,
            onClick = { showParticipants.value = true }
        )
        // This hint is not clickable and does not depend on the protocol.
        Text(
            text = stringResource(R.string.handover_witness_hint),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(vertical = 8.dp)
        )

        // ── Sonstiges ──
        SectionLabel(
            stringResource(R.string.handover_notes),
            modifier = Modifier.padding(top = 24.dp)
        )
        ValueRow(
            label = stringResource(R.string.handover_last_renovation),
            value = protocol.lastRenovation,
            onClick = { showNotes.value = true }
        )
        // This row reuses the handover_notes string, so the section title and the row label read
        // the same. Both rows in this group set showNotes.
        ValueRow(
            label = stringResource(R.string.handover_notes),
            value = protocol.notes,
            onClick = { showNotes.value = true }
        )
    }
}
