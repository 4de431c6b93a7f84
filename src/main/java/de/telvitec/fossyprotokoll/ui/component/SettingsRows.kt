/*
 * Builds the grouped settings list. SettingsSection places a heading over a card, and the rows
 * inside it are either tappable action rows or read-only value rows, separated by
 * SettingsRowDivider. The rows bring their own padding and fill the card width, so callers only
 * stack them in display order.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Abschnitt der Einstellungen: Ueberschrift und eine Karte mit den Zeilen aus content. */
@Composable
fun SettingsSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Every section adds 24 dp above its heading, so consecutive sections need no spacer between
    // them.
    Column(modifier = Modifier.padding(top = 24.dp)) {
        SectionLabel(text = title)
        // content runs in the card's ColumnScope, so rows stack vertically without an extra
        // Column.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
            content = content,
        )
    }
}

/** Antippbare Zeile mit optionalem Wert (detail) vor dem Pfeil. */
@Composable
fun SettingsActionRow(
    title: String,
    onClick: () -> Unit,
    detail: String? = null,
) {
    // clickable comes before padding, so the whole row, including its padding, is the touch target
    // and the ripple area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = 16.dp, top = 14.dp, bottom = 14.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title the remaining width and pushes the detail text and the arrow
        // to the end.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
        )
        if (detail != null) {
            Text(
                text = detail,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The arrow is decorative and has no content description; the title carries the meaning
        // for screen readers.
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** Nur lesbare Zeile: Bezeichnung links, Wert rechts. */
@Composable
fun SettingsValueRow(
    title: String,
    value: String,
) {
    // No clickable here, so the row neither reacts to taps nor shows a ripple, unlike
    // SettingsActionRow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
        )
        Text(
            text = value,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Trennlinie zwischen zwei Zeilen eines [SettingsSection]. */
@Composable
fun SettingsRowDivider() {
    // The divider is inset by 16 dp to line up with the row texts instead of running to the card
    // edges.
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.outlineVariant,
    )
}
