/*
 * Renders the home screen with Jetpack Compose: HomeScreen collects HomeViewModel's uiState and
 * formState and builds a Scaffold whose top bar and FAB depend on a tenant profile. It also hosts
 * the rental-unit dialog and the delete confirmation. Screen flags (dialog open, id awaiting
 * deletion) are rememberSaveable state owned by HomeScreen and handed to HomeScreenContent as
 * State holders. The typed form values go out through view-model methods and come back in
 * formState. A view-model call prepares the form before the dialog opens, and the dialog closes
 * through saveRentalUnit or resetForm.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.HomeViewModel
import de.telvitec.fossyprotokoll.presentation.RentalUnitFormState
import de.telvitec.fossyprotokoll.ui.component.ConfirmDeleteDialog
import de.telvitec.fossyprotokoll.ui.component.EditDeleteMenu
import de.telvitec.fossyprotokoll.ui.component.EntityCard
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape
import de.telvitec.fossyprotokoll.ui.theme.FabShape

/**
 * Start screen: onboarding until a tenant profile exists, then the stat tiles and the rental units
 * with their add/edit dialog and delete confirmation. Top bar and FAB appear only with a profile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onDefectsClicked: (Long) -> Unit,
    onSettingsClicked: () -> Unit,
    onHandoversClicked: (Long) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // Kept as a State rather than delegated, because the State object itself is handed to
    // HomeScreenContent; here it is read through .value. Collection pauses while the lifecycle is
    // below STARTED.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val formState by viewModel.formState.collectAsStateWithLifecycle()
    // Recomputed on every recomposition: a null tenantProfile hides both the top bar and the FAB.
    val hasProfile = uiState.value.tenantProfile != null
    // Saveable, so an open dialog or a pending delete survives configuration changes; the typed
    // values live in the view model.
    val showRentalUnitDialog = rememberSaveable { mutableStateOf(false) }
    // Only the id is kept, because a Long fits the saved state; null means no delete is pending.
    // The matching unit is looked up again below on every recomposition.
    val unitIdPendingDeletion = rememberSaveable { mutableStateOf<Long?>(null) }

    // Confirm saves before closing. Every other way out (Cancel, back or a tap outside) goes
    // through onDismiss, which calls resetForm before hiding the dialog.
    if (showRentalUnitDialog.value) {
        RentalUnitDialog(
            formState = formState,
            viewModel = viewModel,
            onConfirm = {
                viewModel.saveRentalUnit()
                showRentalUnitDialog.value = false
            },
            onDismiss = {
                viewModel.resetForm()
                showRentalUnitDialog.value = false
            },
        )
    }

    // Resolved against the current list, so a unit that is gone shows no dialog.
    unitIdPendingDeletion.value
        ?.let { id -> uiState.value.rentalUnits.firstOrNull { it.id == id } }
        ?.let { rentalUnit ->
            ConfirmDeleteDialog(
                title = stringResource(R.string.home_delete_unit_title),
                message = stringResource(R.string.home_delete_unit_message, rentalUnit.street),
                onConfirm = {
                    viewModel.deleteRentalUnit(rentalUnit)
                    unitIdPendingDeletion.value = null
                },
                onDismiss = { unitIdPendingDeletion.value = null },
            )
        }

    // HomeScreenContent is called here, and its return value becomes the Scaffold's content. It
    // receives the flag and the pending id as mutable State holders, which lets it open the dialog
    // or request a delete, and it gets the defects and handovers callbacks under the row-level
    // names.
    Scaffold(
        modifier = modifier,
        topBar = {
            if (hasProfile) {
                // Only composed while a profile exists; onSettingsClicked reaches the bar through
                // HomeTopBarActions.
                TopAppBar(
                    title = { Text(stringResource(R.string.home_title)) },
                    modifier = Modifier.readableWidth(),
                    actions = { HomeTopBarActions(onSettingsClicked) },
                )
            }
        },
        floatingActionButton = {
            if (hasProfile) {
                // startCreatingRentalUnit runs before the flag is set, so the dialog first
                // composes with a form the view model has prepared for a new unit.
                FloatingActionButton(
                    onClick = {
                        viewModel.startCreatingRentalUnit()
                        showRentalUnitDialog.value = true
                    },
                    shape = FabShape,
                ) {
                    Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.home_add_rental_unit))
                }
            }
        },
        content = HomeScreenContent(
            viewModel = viewModel,
            uiState = uiState,
            onRentalUnitClick = onDefectsClicked,
            showRentalUnitDialog = showRentalUnitDialog,
            unitIdPendingDeletion = unitIdPendingDeletion,
            onOpenHandovers = onHandoversClicked,
        ),
    )
}

/**
 * First start: asks for the tenant name. The button stays disabled while the name is blank.
 */
@Composable
internal fun OnboardingContent(
    onCreate: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Local to this composable and saveable, so a half-typed name survives rotation; it leaves
    // this composable only through onCreate.
    var name by rememberSaveable { mutableStateOf("") }
    // Scrolls so the button stays reachable when the intro texts and the keyboard leave little
    // height.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .readableWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(stringResource(R.string.onboarding_title), style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.onboarding_subline), style = MaterialTheme.typography.titleMedium)
        Text(stringResource(R.string.onboarding_description), style = MaterialTheme.typography.bodyMedium)
        // Each feature is a pair of string resource ids (title and description), rendered by
        // OnboardingFeature.
        OnboardingFeature(R.string.onboarding_feature_local_title, R.string.onboarding_feature_local_desc)
        OnboardingFeature(R.string.onboarding_feature_pdf_title, R.string.onboarding_feature_pdf_desc)
        OnboardingFeature(R.string.onboarding_feature_quick_title, R.string.onboarding_feature_quick_desc)
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            label = { Text(stringResource(R.string.onboarding_name_label)) },
            placeholder = { Text(stringResource(R.string.onboarding_name_placeholder)) },
        )
        // isNotBlank disables the button for empty or whitespace-only input. The name is passed to
        // onCreate untrimmed, with any surrounding spaces.
        Button(
            onClick = { onCreate(name) },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = name.isNotBlank(),
            shape = ButtonShape,
        ) {
            Text(stringResource(R.string.onboarding_create))
        }
        // Secondary note under the button, muted with onSurfaceVariant.
        Text(
            stringResource(R.string.onboarding_footer),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Two stacked texts: both resource ids are resolved with stringResource, the title in titleSmall
 * and the description muted in onSurfaceVariant.
 */
@Composable
private fun OnboardingFeature(title: Int, description: Int) {
    Column {
        Text(stringResource(title), style = MaterialTheme.typography.titleSmall)
        Text(
            stringResource(description),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * One rental unit: a click opens its defects; the list button opens its handover protocols, the
 * overflow menu edits or deletes it. The badge shows the unit's defect count.
 */
@Composable
internal fun RentalUnitRow(
    rentalUnit: RentalUnit,
    defectCount: Int,
    onClick: () -> Unit,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onOpenHandovers: () -> Unit,
) {
    // Plain remember, not saveable, so the overflow menu closes after a configuration change; each
    // row keeps its own flag.
    var menuExpanded by remember { mutableStateOf(false) }
    // The subtitle joins ZIP and city with a space and appends the description after a middle dot
    // when it is not null. ZIP 04109, city Leipzig and no description give "04109 Leipzig"; with
    // description "Keller" it becomes "04109 Leipzig · Keller".
    EntityCard(
        title = rentalUnit.street,
        subtitle = listOfNotNull(
            "${rentalUnit.zipCode} ${rentalUnit.city}",
            rentalUnit.description,
        ).joinToString(" · "),
        leadingContent = { Text(defectCount.toString(), style = MaterialTheme.typography.titleMedium) },
        trailingContent = {
            Row {
                IconButton(onClick = onOpenHandovers) {
                    Icon(
                        Icons.AutoMirrored.Filled.List,
                        contentDescription = stringResource(R.string.handover_list_open),
                    )
                }
                // The Box groups the overflow button with EditDeleteMenu. The menu receives
                // menuExpanded as expanded, and its onDismiss sets the flag back to false.
                Box {
                    IconButton(onClick = { menuExpanded = true }) {
                        Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.action_more))
                    }
                    EditDeleteMenu(
                        expanded = menuExpanded,
                        onDismiss = { menuExpanded = false },
                        onEdit = onEditClick,
                        onDelete = onDeleteClick,
                    )
                }
            }
        },
        onClick = onClick,
    )
}

/**
 * Add/edit dialog of a rental unit. Street, ZIP code and city are required (save stays disabled
 * until formState.isValid); the description is optional.
 */
@Composable
private fun RentalUnitDialog(
    formState: RentalUnitFormState,
    viewModel: HomeViewModel,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The title chooses the edit or the new-unit text from formState.isEditing. onDismissRequest
    // is the same onDismiss as Cancel, so back and outside taps also reset the form.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                stringResource(
                    if (formState.isEditing) R.string.rental_unit_dialog_title_edit else R.string.rental_unit_dialog_title,
                ),
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each field shows its value from formState and sends edits to a view-model
                // method. The text changes only once the view model publishes a new formState, so
                // the typed values live in one place.
                OutlinedTextField(
                    value = formState.street,
                    onValueChange = viewModel::onStreetChange,
                    singleLine = true,
                    label = { Text(stringResource(R.string.field_street)) },
                )
                OutlinedTextField(
                    value = formState.zipCode,
                    onValueChange = viewModel::onZipCodeChange,
                    singleLine = true,
                    label = { Text(stringResource(R.string.field_zip_code)) },
                )
                OutlinedTextField(
                    value = formState.city,
                    onValueChange = viewModel::onCityChange,
                    singleLine = true,
                    label = { Text(stringResource(R.string.field_city)) },
                )
                // Without singleLine, unlike the three fields above, the description may span
                // several lines.
                OutlinedTextField(
                    value = formState.description,
                    onValueChange = viewModel::onDescriptionChange,
                    label = { Text(stringResource(R.string.field_rental_unit_description)) },
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = formState.isValid) {
                Text(stringResource(R.string.action_save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.action_cancel))
            }
        },
    )
}
