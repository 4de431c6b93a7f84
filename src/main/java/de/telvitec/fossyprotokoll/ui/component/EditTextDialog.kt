/*
 * Collects one or more text inputs in a dialog. Each EditTextField describes one input, and
 * EditTextDialog copies their start values into a snapshot state list that the text fields edit by
 * index. Saving hands a plain copy of that list to onConfirm. The caller decides whether to close
 * the dialog, and cancelling leaves the caller's own values untouched.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.telvitec.fossyprotokoll.R

/** Ein Textfeld eines [EditTextDialog]: Beschriftung, Startwert und Aussehen. */
data class EditTextField(
    val label: String,
    val value: String,
    val placeholder: String? = null,
    val singleLine: Boolean = true,
    val minLines: Int = 1,
)

/**
 * Dialog mit einem oder mehreren Textfeldern. onConfirm erhaelt die Werte in der Reihenfolge von
 * fields, ungekuerzt; der Dialog schliesst sich nicht selbst.
 */
@Composable
fun EditTextDialog(
    title: String,
    fields: List<EditTextField>,
    onConfirm: (List<String>) -> Unit,
    onDismiss: () -> Unit,
) {
    // Taken from fields once, so the user's typing is not reset when the caller recomposes.
    val values = remember { fields.map { it.value }.toMutableStateList() }
    /**
     * values.toList() passes a copy, so further typing in the still-open dialog does not change
     * the list the caller already received.
     */
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onConfirm(values.toList()) }) {
                Text(stringResource(R.string.action_save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) }
        },
        title = { Text(title) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Fields are matched to values by position. Because values is not rebuilt when
                // fields changes, fields must keep the same length and order while the dialog is
                // shown.
                fields.forEachIndexed { index, field ->
                    OutlinedTextField(
                        value = values[index],
                        onValueChange = { values[index] = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(field.label) },
                        placeholder = if (field.placeholder != null) {
                            { Text(field.placeholder) }
                        } else {
                            // Without a placeholder the slot stays null, and an empty field shows
                            // only its label.
                            null
                        },
                        singleLine = field.singleLine,
                        minLines = field.minLines,
                    )
                }
            }
        },
    )
}
