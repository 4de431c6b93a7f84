/*
 * Shows photos as a lazily composed horizontal row of square thumbnails, followed by a tile for
 * adding one. Each PhotoStripItem supplies an id, a file and an optional caption. Taps report the
 * id through onPhotoClick or call onAddClick, and the strip keeps no state of its own.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.telvitec.fossyprotokoll.R

/**
 * Waagerechte Leiste mit Vorschaubildern (thumbDp gross, quadratisch) und einer Kachel zum
 * Hinzufuegen am Ende. Ein Tipp auf ein Bild meldet dessen id.
 */
@Composable
fun PhotoStrip(
    photos: List<PhotoStripItem>,
    onPhotoClick: (Long) -> Unit,
    onAddClick: () -> Unit,
    modifier: Modifier = Modifier,
    thumbDp: Int = 96,
) {
    // Thumbnails and the add tile share this one modifier, so both get the same size and rounded
    // clip. Click handling is appended after the clip, so the ripple stays inside the rounded
    // corners.
    val thumbModifier = Modifier
        .size(thumbDp.dp)
        .clip(RoundedCornerShape(8.dp))
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keying by id keeps each thumbnail attached to its photo when items are inserted or
        // removed. Ids must be unique within photos, because LazyRow rejects duplicate keys.
        items(photos, key = { it.id }) { photo ->
            LocalImage(
                file = photo.file,
                // Like the viewer, a blank caption falls back to the generic description.
                contentDescription = photo.caption?.ifBlank { null }
                    ?: stringResource(R.string.photo_thumbnail_description),
                modifier = thumbModifier.clickable { onPhotoClick(photo.id) },
            )
        }
        // The add tile is always last and is still shown when photos is empty.
        item {
            Box(
                modifier = thumbModifier
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .clickable(onClick = onAddClick),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Filled.Add,
                    contentDescription = stringResource(R.string.photo_add),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
