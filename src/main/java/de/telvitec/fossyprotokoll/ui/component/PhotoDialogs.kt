/*
 * Two Compose alert dialogs for photos: one asks whether a photo should come from the camera or
 * the gallery, and the other shows a stored image file large with an editable caption. The viewer
 * keeps the caption text in its own local state. It passes that text out only through
 * onSaveCaption. Neither dialog hides itself, so callers stop showing it from within the
 * callbacks.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.telvitec.fossyprotokoll.R
import java.io.File

/**
 * The camera choice sits in the confirm slot and the gallery choice in the dismiss slot. Tapping
 * outside the dialog calls onDismiss, which is separate from onGallery.
 */
@Composable
internal fun PhotoSourceDialog(
    onCamera: () -> Unit,
    onGallery: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onCamera) { Text(stringResource(R.string.photo_source_camera)) }
        },
        dismissButton = {
            TextButton(onClick = onGallery) { Text(stringResource(R.string.photo_source_gallery)) }
        },
        title = { Text(stringResource(R.string.photo_add)) },
        text = { Text(stringResource(R.string.photo_source_message)) }
    )
}

@Composable
internal fun PhotoViewerDialog(
    id: Long,
    caption: String?,
    file: File,
    onSaveCaption: (String) -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit
) {
    // Lokaler State für das Caption-Feld
    val captionState = remember(id) {
        // Keyed on id, so opening a different photo resets the field to that photo's caption, with
        // null becoming empty text. A new caption for the same id does not overwrite text that is
        // already being edited.
        mutableStateOf(caption ?: "")
    }

    // Save hands over the field text exactly as typed, untrimmed and possibly empty. Cancel and
    // outside taps discard the edits.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSaveCaption(captionState.value) }) {
                Text(stringResource(R.string.action_save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.action_cancel))
            }
        },
        title = {
            Text(stringResource(R.string.photo_viewer_title))
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The square 1:1 box with Fit scaling shows non-square images whole, with empty
                // bands at the sides or top and bottom.
                LocalImage(
                    file = file,
                    contentDescription = captionState.value.ifBlank {
                        // A caption that is empty or only whitespace falls back to the generic
                        // thumbnail description for accessibility.
                        stringResource(R.string.photo_thumbnail_description)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(8.dp)),
                    maxSizePx = 1280,
                    scale = ContentScale.Fit
                )

                OutlinedTextField(
                    value = captionState.value,
                    onValueChange = { captionState.value = it },
                    label = { Text(stringResource(R.string.photo_caption)) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )

                // Delete calls onDelete at once, with no confirmation step and without saving the
                // edited caption.
                TextButton(
                    onClick = onDelete,
                    modifier = Modifier.padding(top = 4.dp)
                ) {
                    Text(stringResource(R.string.photo_delete))
                }
            }
        }
    )
}
