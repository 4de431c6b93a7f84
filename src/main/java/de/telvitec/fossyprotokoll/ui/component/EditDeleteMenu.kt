/*
 * Renders an edit-and-delete dropdown whose visibility the caller owns through expanded and
 * onDismiss. Each entry pairs a label with its callback in a MenuAction, and all entries are drawn
 * in one loop.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.telvitec.fossyprotokoll.R

/**
 * Mehr-Menue mit Bearbeiten und Loeschen. Jede Auswahl schliesst erst das Menue und ruft dann ihre
 * Aktion auf.
 */
@Composable
fun EditDeleteMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
        // The order of this list is the display order. An entry added here gets the same
        // dismiss-then-act click handling as the existing ones.
        listOf(
            MenuAction(stringResource(R.string.action_edit), onEdit),
            MenuAction(stringResource(R.string.action_delete), onDelete),
        ).forEach { action ->
            DropdownMenuItem(
                text = { Text(action.label) },
                onClick = {
                    onDismiss()
                    action.onClick()
                },
            )
        }
    }
}
