/*
 * Shows the list of handover protocols, creates a new one through a dialog and deletes one after a
 * confirmation. HandoverListScreen collects the view model's list state and form state and keeps
 * two pieces of saveable UI state: whether the create dialog is open and which protocol id is
 * waiting for delete confirmation. It passes plain values and callbacks down to the private top
 * bar, list content and create dialog, which hold no state of their own. The create dialog changes
 * the form only through view-model callbacks. When the form state reports a saved id, the screen
 * closes the dialog and navigates to the new protocol.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.HandoverKind
import de.telvitec.fossyprotokoll.data.local.entity.MeterKind
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.HandoverListUiState
import de.telvitec.fossyprotokoll.presentation.HandoverListViewModel
import de.telvitec.fossyprotokoll.ui.component.ConfirmDeleteDialog
import de.telvitec.fossyprotokoll.ui.component.DateField
import de.telvitec.fossyprotokoll.ui.component.EmptyState
import de.telvitec.fossyprotokoll.ui.component.EntityCard
import de.telvitec.fossyprotokoll.ui.component.FieldLabel
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.FabShape
import de.telvitec.fossyprotokoll.ui.util.formatAsDate
import de.telvitec.fossyprotokoll.ui.util.toUtcDateMillis
import de.telvitec.fossyprotokoll.ui.util.utcDateToStartOfDay

/**
 * Stateful entry point: highlightedId marks the matching card as selected, and compactAddAction
 * moves the add action from the floating button into the top bar.
 */
@Composable
fun HandoverListScreen(
    onBack: () -> Unit,
    onProtocolClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
    highlightedId: Long? = null,
    compactAddAction: Boolean = false,
    viewModel: HandoverListViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // Both flows are collected with lifecycle awareness, and a change in either one recomposes the
    // whole screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val formState by viewModel.formState.collectAsStateWithLifecycle()
    // rememberSaveable keeps the dialog open across a configuration change, while the form values
    // themselves live in the view model.
    var showCreateDialog by rememberSaveable { mutableStateOf(false) }
    var protocolIdPendingDeletion by rememberSaveable { mutableStateOf<Long?>(null) }
    // The protocol is looked up in the current list on every recomposition, so if it leaves the
    // list the delete dialog closes on its own. Only the id is kept in saveable state, which lets
    // the pending deletion survive a configuration change.
    val protocol = protocolIdPendingDeletion?.let { id -> uiState.protocols.firstOrNull { it.id == id } }
    // The seven room names are resolved during composition, so they follow the current locale.
    // They are handed to save only when the dialog is confirmed, in this order.
    val rooms = listOf(
        stringResource(R.string.handover_default_room_hall),
        stringResource(R.string.handover_default_room_kitchen),
        stringResource(R.string.handover_default_room_bathroom),
        stringResource(R.string.handover_default_room_living),
        stringResource(R.string.handover_default_room_bedroom),
        stringResource(R.string.handover_default_room_balcony),
        stringResource(R.string.handover_default_room_cellar),
    )
    // The meter kinds passed to save are fixed: three of the MeterKind values, in this order.
    val meterKinds = listOf(MeterKind.ELECTRICITY, MeterKind.GAS, MeterKind.COLD_WATER)
    // Once a new protocol has been saved, close the dialog and open it.
    LaunchedEffect(formState.savedProtocolId) {
        // The effect restarts whenever savedProtocolId changes, and a null value does nothing. The
        // order is: close the dialog, navigate, then tell the view model the id has been handled.
        formState.savedProtocolId?.let { id ->
            showCreateDialog = false
            onProtocolClick(id)
            viewModel.consumeSavedProtocolId()
        }
    }
    // The dialog only shows form-state values. Its confirm passes the locale-resolved rooms and
    // the meter kinds into save.
    if (showCreateDialog) {
        CreateHandoverDialog(
            uiState = uiState,
            kind = formState.kind,
            inspectionDate = formState.inspectionDate,
            adoptedDefectIds = formState.adoptedDefectIds,
            isSaving = formState.isSaving,
            onKindChange = viewModel::onKindChange,
            onDateChange = viewModel::onInspectionDateChange,
            onDefectToggled = viewModel::onDefectAdoptionToggled,
            onConfirm = { viewModel.save(rooms, meterKinds) },
            onDismiss = { showCreateDialog = false },
        )
    }
    // protocol is null both when no deletion is pending and when the pending id is no longer in
    // the list.
    if (protocol != null) {
        // Confirm deletes the looked-up protocol and then clears the pending id. Dismiss only
        // clears the id, so the dialog goes away in both cases.
        ConfirmDeleteDialog(
            title = stringResource(R.string.handover_delete_title),
            message = stringResource(
                R.string.handover_delete_message,
                protocol.inspectionDate.formatAsDate(),
            ),
            onConfirm = {
                viewModel.delete(protocol)
                protocolIdPendingDeletion = null
            },
            onDismiss = { protocolIdPendingDeletion = null },
        )
    }

    // Both add paths, top bar and floating button, call startCreating before setting
    // showCreateDialog. Keep that order in both if either one changes.
    Scaffold(
        modifier = modifier,
        topBar = {
            HandoverListTopBar(
                onBack = onBack,
                compactAddAction = compactAddAction,
                onAdd = {
                    viewModel.startCreating()
                    showCreateDialog = true
                },
            )
        },
        floatingActionButton = {
            if (!compactAddAction) {
                // The floating button is only composed when the add action is not in the top bar,
                // so exactly one add control is visible at a time.
                FloatingActionButton(
                    onClick = {
                        viewModel.startCreating()
                        showCreateDialog = true
                    },
                    shape = FabShape,
                ) {
                    // Uses the same content description as the top-bar add icon and the dialog
                    // title.
                    Icon(Icons.Outlined.Add, contentDescription = stringResource(R.string.handover_list_add))
                }
            }
        },
    ) { padding ->
        HandoverListContent(
            uiState = uiState,
            highlightedId = highlightedId,
            onProtocolClick = onProtocolClick,
            onDeleteClick = { protocolIdPendingDeletion = it },
            padding = padding,
        )
    }
}

/**
 * Stateless: every value comes from the caller, and every edit is reported through a callback
 * instead of being held locally.
 */
@Composable
private fun CreateHandoverDialog(
    uiState: HandoverListUiState,
    kind: HandoverKind,
    inspectionDate: Long,
    adoptedDefectIds: Set<Long>,
    isSaving: Boolean,
    onKindChange: (HandoverKind) -> Unit,
    onDateChange: (Long) -> Unit,
    onDefectToggled: (Long) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Confirm is disabled while isSaving is true, which blocks a second save while one is running.
    // Cancel and a tap outside the dialog both call onDismiss. The body is capped at 420dp and
    // scrolls, so a long defect list stays inside the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !isSaving) {
                Text(stringResource(R.string.action_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.action_cancel))
            }
        },
        title = { Text(stringResource(R.string.handover_list_add)) },
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 420.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Column {
                    FieldLabel(text = stringResource(R.string.handover_kind))
                    Row(
                        modifier = Modifier.padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // One chip per HandoverKind entry. A chip is selected when it equals the
                        // current kind, and a tap reports that chip's kind rather than toggling
                        // it.
                        HandoverKind.entries.forEach { chipKind ->
                            FilterChip(
                                selected = chipKind == kind,
                                onClick = { onKindChange(chipKind) },
                                label = { HandoverKindLabel(kind = chipKind) },
                            )
                        }
                    }
                }
                // The stored inspectionDate is converted to UTC date millis for the picker. A
                // picked value is normalized with utcDateToStartOfDay before it reaches the view
                // model, so the conversion runs in both directions.
                DateField(
                    label = stringResource(R.string.handover_date),
                    utcDate = inspectionDate.toUtcDateMillis(),
                    onDateChange = { selectedUtcMillis ->
                        onDateChange(selectedUtcMillis.utcDateToStartOfDay())
                    },
                )
                Column {
                    FieldLabel(text = stringResource(R.string.handover_adopt_defects))
                    // With no adoptable defects, only a note is shown. Otherwise a hint is
                    // followed by one toggle row per defect.
                    if (uiState.adoptableDefects.isEmpty()) {
                        Text(
                            text = stringResource(R.string.handover_adopt_none),
                            modifier = Modifier.padding(top = 8.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.handover_adopt_defects_hint),
                            modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // isAdopted is plain set membership of the defect id, so the checkbox
                        // state always mirrors the view model's adoptedDefectIds.
                        uiState.adoptableDefects.forEach { defect ->
                            val isAdopted = defect.id in adoptedDefectIds
                            // The whole row is the toggleable with Role.Checkbox, so tapping the
                            // title also toggles. Only the id is reported, and the view model
                            // decides whether to add or remove it.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .toggleable(
                                        value = isAdopted,
                                        role = Role.Checkbox,
                                        onValueChange = { onDefectToggled(defect.id) },
                                    )
                                    .padding(vertical = 4.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // onCheckedChange is null so the checkbox does not handle clicks
                                // itself. This avoids a second toggle and keeps the row as the
                                // single accessible control.
                                Checkbox(
                                    checked = isAdopted,
                                    onCheckedChange = null,
                                )
                                Text(
                                    text = defect.title,
                                    modifier = Modifier.padding(start = 8.dp),
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                }
            }
        },
        shape = MaterialTheme.shapes.large,
    )
}

/**
 * The back button is always shown, while the add action appears only when compactAddAction is
 * true.
 */
@Composable
private fun HandoverListTopBar(
    onBack: () -> Unit,
    compactAddAction: Boolean,
    onAdd: () -> Unit,
) {
    TopAppBar(
        title = { Text(stringResource(R.string.handover_list_title)) },
        modifier = Modifier.readableWidth(),
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
            }
        },
        actions = {
            // In compact mode the add action sits here instead of the floating button.
            if (compactAddAction) {
                IconButton(onClick = onAdd) {
                    Icon(Icons.Outlined.Add, contentDescription = stringResource(R.string.handover_list_add))
                }
            }
        },
    )
}

/**
 * Nothing while loading, the empty state for no protocols, otherwise one card per protocol keyed
 * by id; the card of [highlightedId] is shown as selected.
 */
@Composable
private fun HandoverListContent(
    uiState: HandoverListUiState,
    highlightedId: Long?,
    onProtocolClick: (Long) -> Unit,
    onDeleteClick: (Long) -> Unit,
    padding: PaddingValues,
) {
    // isLoading is checked first, so the empty state is not shown while protocols are still
    // loading.
    when {
        // Renders nothing at all while loading, not even a progress indicator.
        uiState.isLoading -> Unit
        uiState.protocols.isEmpty() -> EmptyState(
            title = stringResource(R.string.handover_list_empty_title),
            description = stringResource(R.string.handover_list_empty_description),
            modifier = Modifier.padding(padding),
        )
        else -> LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .readableWidth(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Keying items by id keeps each card's composition attached to its protocol when items
            // are removed or reordered.
            items(uiState.protocols, key = { it.id }) { protocol ->
                EntityCard(
                    title = stringResource(
                        when (protocol.kind) {
                            // The card title uses the long kind label, while the chips use the
                            // short one. The subtitle combines the formatted inspection date with
                            // the status label from labelRes.
                            HandoverKind.MOVE_IN -> R.string.handover_kind_move_in_long
                            HandoverKind.MOVE_OUT -> R.string.handover_kind_move_out_long
                        },
                    ),
                    subtitle = stringResource(
                        R.string.handover_card_subtitle,
                        protocol.inspectionDate.formatAsDate(),
                        stringResource(protocol.status.labelRes()),
                    ),
                    leadingContent = { Icon(Icons.Outlined.Description, contentDescription = null) },
                    trailingContent = {
                        IconButton(onClick = { onDeleteClick(protocol.id) }) {
                            // Only reports the id to the caller, which opens the confirmation
                            // dialog instead of deleting directly.
                            Icon(Icons.Outlined.Delete, contentDescription = stringResource(R.string.action_delete))
                        }
                    },
                    onClick = { onProtocolClick(protocol.id) },
                    selected = protocol.id == highlightedId,
                )
            }
        }
    }
}

/**
 * Maps each kind to its short label for the filter chips. The exhaustive when means a new
 * HandoverKind needs a label here before it compiles.
 */
@Composable
private fun HandoverKindLabel(kind: HandoverKind) {
    Text(
        stringResource(
            when (kind) {
                HandoverKind.MOVE_IN -> R.string.handover_kind_move_in
                HandoverKind.MOVE_OUT -> R.string.handover_kind_move_out
            },
        ),
    )
}
