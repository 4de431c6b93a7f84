/*
 * Shows a two-button confirmation dialog for deletions. The caller supplies the title and message,
 * and the dialog only reports the user's choice through onConfirm or onDismiss, so the caller
 * keeps the visibility flag and must remove the dialog from composition in both callbacks.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.telvitec.fossyprotokoll.R

/**
 * Rueckfrage vor dem Loeschen. Keiner der Knoepfe schliesst den Dialog selbst; das tut der Aufrufer
 * in onConfirm bzw. onDismiss.
 */
@Composable
fun ConfirmDeleteDialog(
    title: String,
    message: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside or pressing back also goes to onDismiss, the same path as the cancel button.
    // Only the confirm button is tinted with the error colour.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
            ) { Text(stringResource(R.string.action_delete)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) }
        },
        title = { Text(title) },
        text = { Text(message) },
    )
}
