/*
 * Renders a read-only landlord picker inside an exposed dropdown box: a text field showing the
 * selected name anchors a menu with a "none" entry followed by one entry per landlord. Menu
 * visibility lives in the caller-owned landlordMenuExpanded state, which the trailing icon reads
 * and which the dismiss handler and every item click set to false. A pick reaches the view model
 * through onLandlordSelected, as a landlord id or as null. The content must run inside an
 * ExposedDropdownMenuBoxScope, because the menu anchor and the menu itself come from that scope.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.presentation.DefectFormViewModel

@Composable
private fun ExposedDropdownMenuBoxScope.LandlordDropdownContent(
    selectedLandlordName: String,
    landlords: State<List<Landlord>>,
    landlordMenuExpanded: MutableState<Boolean>,
    viewModel: DefectFormViewModel
) {
    // The PrimaryNotEditable anchor ties the menu's position to this field.
    OutlinedTextField(
        value = selectedLandlordName,
        // The field is read-only; the selection is made through the menu
        onValueChange = remember { { it: String -> Unit } },
        modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
        readOnly = true,
        supportingText = if (landlords.value.isEmpty()) {
            { Text(stringResource(R.string.landlord_select_empty)) }
        } else {
            null
        },
        trailingIcon = { LandlordTrailingIcon(landlordMenuExpanded) },
    )
    ExposedDropdownMenu(
        expanded = landlordMenuExpanded.value,
        onDismissRequest = remember { { landlordMenuExpanded.value = false } },
        content = { LandlordMenuItems(viewModel, landlordMenuExpanded, landlords) },
    )
}

@Composable
private fun LandlordTrailingIcon(landlordMenuExpanded: MutableState<Boolean>) {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = landlordMenuExpanded.value)
}

/**
 * The "none" entry comes first and passes null, so a chosen landlord can be cleared. Every choice
 * collapses the menu.
 */
@Composable
private fun LandlordMenuItems(
    viewModel: DefectFormViewModel,
    landlordMenuExpanded: MutableState<Boolean>,
    landlords: State<List<Landlord>>,
) {
    DropdownMenuItem(
        text = { Text(stringResource(R.string.landlord_select_none)) },
        onClick = {
            viewModel.onLandlordSelected(null)
            landlordMenuExpanded.value = false
        },
    )
    // Reading landlords.value here makes the menu items recompose whenever the list changes.
    landlords.value.forEach { landlord ->
        DropdownMenuItem(
            text = { Text(landlord.name) },
            onClick = {
                viewModel.onLandlordSelected(landlord.id)
                landlordMenuExpanded.value = false
            },
        )
    }
}
