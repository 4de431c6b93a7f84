/*
 * Renders an editable defect form whose fields all read from the view model's form state flow and
 * write back through its change handlers, so the view model owns the data. The screen itself keeps
 * only whether the landlord menu is open. Defect types and landlords come from separate flows and
 * fill the chip row and the dropdown. The save button calls the view model, and when the state's
 * isSaved flag turns true an effect calls onSaved to leave the screen. The top bar title depends
 * on whether an existing defect is being edited.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.DefectFormViewModel
import de.telvitec.fossyprotokoll.ui.component.FieldLabel
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape

/**
 * Form screen for capturing the type, title, description, and landlord metadata of a defect.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun DefectFormScreen(
    onBack: () -> Unit,
    onSaved: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: DefectFormViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // Each flow is collected only while the lifecycle is at least STARTED, so updates arriving in
    // the background are picked up on return rather than driving recomposition off screen.
    val formState by viewModel.formState.collectAsStateWithLifecycle()
    val defectTypes by viewModel.defectTypes.collectAsStateWithLifecycle()
    val landlords by viewModel.landlords.collectAsStateWithLifecycle()
    // Menu expansion is purely visual, so it lives in a remember here rather than in the form
    // state; being a plain remember, it resets to closed if the composable is recreated.
    var landlordMenuExpanded by remember { mutableStateOf(false) }

    // Keyed on isSaved, the effect reruns only when the flag changes value, so onSaved fires once
    // per false-to-true transition and not on every recomposition while it stays true; a change
    // back to false does nothing.
    LaunchedEffect(formState.isSaved) {
        if (formState.isSaved) {
            onSaved()
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                modifier = Modifier.readableWidth(),
                title = {
                    Text(
                        when {
                            // The when picks the edit title if isEditing is set and the create
                            // title otherwise.
                            formState.isEditing -> stringResource(R.string.defect_form_title_edit)
                            else -> stringResource(R.string.defect_form_title)
                        },
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.action_back),
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .readableWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            Column {
                FieldLabel(stringResource(R.string.field_defect_type))
                FlowRow(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Tapping a chip toggles it: takeIf yields null when the tapped code is
                    // already selected, so the view model receives a deselect. Example: with "A"
                    // selected, tapping A sends null and tapping B sends "B". At most one chip is
                    // shown as selected, because selection compares against a single code.
                    defectTypes.forEach { type ->
                        FilterChip(
                            selected = formState.selectedTypeCode == type.code,
                            onClick = {
                                viewModel.onTypeSelected(
                                    type.code.takeIf { formState.selectedTypeCode != it },
                                )
                            },
                            label = { Text(type.label) },
                        )
                    }
                }
            }

            Column {
                FieldLabel(stringResource(R.string.field_defect_title))
                // The field is fully controlled: it shows formState.title, so typed text appears
                // only after onTitleChange has updated the state and it flows back.
                OutlinedTextField(
                    value = formState.title,
                    onValueChange = viewModel::onTitleChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    singleLine = true,
                )
            }

            Column {
                FieldLabel(stringResource(R.string.field_defect_description))
                // minLines keeps at least five lines visible even when empty, while the
                // placeholder shows only until the first character is entered.
                OutlinedTextField(
                    value = formState.description,
                    onValueChange = viewModel::onDescriptionChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    placeholder = {
                        Text(
                            stringResource(R.string.field_defect_description_hint),
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    },
                    minLines = 5,
                )
                // The counter passes the raw character count into the format string, for example 5
                // for "Hello"; it does not limit input length.
                Text(
                    text = stringResource(
                        R.string.character_count,
                        formState.description.length,
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp, end = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.labelSmall,
                )
            }

            Column {
                FieldLabel(stringResource(R.string.field_defect_landlord))
                // The selected landlord is resolved by id against the current list, so a null id
                // or an id missing from the list both fall back to the none label. Example:
                // selectedLandlordId 7 with only ids 3 and 4 loaded shows the none label.
                val selectedLandlord = landlords.firstOrNull { it.id == formState.selectedLandlordId }
                val selectedLandlordName = selectedLandlord?.name
                    ?: stringResource(R.string.landlord_select_none)
                ExposedDropdownMenuBox(
                    expanded = landlordMenuExpanded,
                    onExpandedChange = { landlordMenuExpanded = it },
                    modifier = Modifier.padding(top = 8.dp),
                ) {
                    // The read-only text field is only the menu anchor; onValueChange is empty
                    // because the user never types here, and the PrimaryNotEditable anchor type
                    // makes a tap on the field toggle the menu through onExpandedChange.
                    OutlinedTextField(
                        value = selectedLandlordName,
                        onValueChange = {},
                        readOnly = true,
                        singleLine = true,
                        trailingIcon = {
                            ExposedDropdownMenuDefaults.TrailingIcon(expanded = landlordMenuExpanded)
                        },
                        modifier = Modifier
                            .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable)
                            .fillMaxWidth(),
                    )
                    // Dismissing by tapping outside only closes the menu and leaves the current
                    // selection unchanged.
                    ExposedDropdownMenu(
                        expanded = landlordMenuExpanded,
                        onDismissRequest = { landlordMenuExpanded = false },
                    ) {
                        // The first entry clears the landlord by sending null; it and every
                        // landlord entry close the menu after reporting the choice, otherwise it
                        // would stay open over the form.
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.landlord_select_none)) },
                            onClick = {
                                viewModel.onLandlordSelected(null)
                                landlordMenuExpanded = false
                            },
                        )
                        // Entries follow the order of the landlords list and report the landlord's
                        // id, never its name, so two landlords with the same name are still told
                        // apart.
                        landlords.forEach { landlord ->
                            DropdownMenuItem(
                                text = { Text(landlord.name) },
                                onClick = {
                                    viewModel.onLandlordSelected(landlord.id)
                                    landlordMenuExpanded = false
                                },
                            )
                        }
                    }
                }
            }

            // The button is enabled only when the form is valid and no save is running, so a
            // second tap cannot start another save while the first one is still in progress.
            Button(
                onClick = viewModel::save,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                enabled = formState.isValid && !formState.isSaving,
                shape = ButtonShape,
            ) {
                Text(stringResource(R.string.action_save))
            }
        }
    }
}
