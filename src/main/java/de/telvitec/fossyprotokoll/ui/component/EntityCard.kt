/*
 * Draws the row card used for list entries: a clipped 40 dp badge, a title over a subtitle, and
 * caller-supplied trailing actions, with EmojiBadge as ready-made badge content. The caller
 * provides the badge content, the actions and the click handling. The card itself only decides
 * colours and layout.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import de.telvitec.fossyprotokoll.ui.theme.BadgeShape

/**
 * Listenkarte fuer einen Eintrag: runde Plakette vorne, Titel und Untertitel, Aktionen hinten.
 * Eine ausgewaehlte Karte (Liste neben Detail) wird farbig hinterlegt.
 */
@Composable
fun EntityCard(
    title: String,
    subtitle: String,
    leadingContent: @Composable () -> Unit,
    trailingContent: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    badgeColor: Color = MaterialTheme.colorScheme.primaryContainer,
    selected: Boolean = false,
) {
    // The whole card is one click target. Clickable elements inside trailingContent receive their
    // own taps first.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = if (selected) {
                // secondaryContainer marks the selected entry. Every other card uses
                // surfaceContainerLow, the same container colour as the settings section and stat
                // tile cards.
                MaterialTheme.colorScheme.secondaryContainer
            } else {
                MaterialTheme.colorScheme.surfaceContainerLow
            },
        ),
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge has a fixed 40 dp size and is clipped to BadgeShape before the background
            // is drawn, so the colour fills only the shape. leadingContent is centred but is not
            // scaled to fit.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(BadgeShape)
                    .background(badgeColor),
                contentAlignment = Alignment.Center,
            ) { leadingContent() }
            // Weight 1 gives the texts the free width, so the trailing actions stay at the end.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp),
            ) {
                // Title and subtitle have no line limit, so long texts wrap and make the card
                // taller instead of being cut off.
                Text(text = title, style = MaterialTheme.typography.titleMedium)
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(top = 2.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Several composables emitted by trailingContent line up side by side at the end of
            // the row.
            trailingContent()
        }
    }
}

/** Emoji als Inhalt der Plakette einer [EntityCard]. */
@Composable
fun EmojiBadge(emoji: String) {
    // titleLarge makes the emoji large enough to fill the 40 dp badge without setting a separate
    // size.
    Text(text = emoji, style = MaterialTheme.typography.titleLarge)
}
