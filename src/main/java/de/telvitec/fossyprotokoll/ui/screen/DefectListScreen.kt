/*
 * Shows the defects of one rental unit as a list of cards, with a confirmed delete and an add
 * control. DefectListScreen reads the list from DefectListViewModel's uiState and renders one of
 * three states: loading, empty or a lazy list. Each DefectCard reports clicks, edits and delete
 * requests upward. A delete request only stores the defect id, and the confirmation dialog at the
 * top of the screen turns that id into a deleteDefect call. Adding always goes through the view
 * model's rentalUnitId.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.DefectListItem
import de.telvitec.fossyprotokoll.presentation.DefectListViewModel
import de.telvitec.fossyprotokoll.ui.component.ConfirmDeleteDialog
import de.telvitec.fossyprotokoll.ui.component.EditDeleteMenu
import de.telvitec.fossyprotokoll.ui.component.EmptyState
import de.telvitec.fossyprotokoll.ui.component.EmojiBadge
import de.telvitec.fossyprotokoll.ui.component.EntityCard
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.FabShape
import de.telvitec.fossyprotokoll.ui.util.formatAsDate
import de.telvitec.fossyprotokoll.ui.util.visualForDefectType

/**
 * Navigation is left to the caller through the id callbacks. selectedDefectId only highlights a
 * card, and compactAddAction chooses where the add control goes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DefectListScreen(
    onBack: () -> Unit,
    onAddDefect: (Long) -> Unit,
    onEditDefect: (Long) -> Unit,
    onDefectClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
    selectedDefectId: Long? = null,
    compactAddAction: Boolean = false,
    model: DefectListViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // Collection respects the lifecycle, so updates stop while the screen is below the started
    // state and resume with the latest value.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // Only the id is kept, not the defect object, because a Long? can be saved in the bundle. A
    // pending delete prompt therefore survives rotation or process recreation.
    var defectIdToDelete by rememberSaveable { mutableStateOf<Long?>(null) }
    // The id is looked up in the current list on every recomposition. If no defect in the list has
    // that id, no dialog is drawn. Confirming deletes the resolved defect and then clears the id,
    // which closes the dialog.
    defectIdToDelete?.let { defectId ->
        uiState.defects.firstOrNull { it.defect.id == defectId }?.defect?.let { defect ->
            ConfirmDeleteDialog(
                title = stringResource(R.string.defect_delete_title),
                message = stringResource(
                    R.string.defect_delete_message,
                    defect.title,
                ),
                onConfirm = {
                    model.deleteDefect(defect)
                    defectIdToDelete = null
                },
                onDismiss = { defectIdToDelete = null },
            )
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.defect_list_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
                    }
                },
                actions = {
                    // In compact layouts the add action lives in the top bar instead of a FAB
                    if (compactAddAction) {
                        // rentalUnitId is read at click time, so the callback receives the unit
                        // this view model was created for.
                        IconButton(onClick = { onAddDefect(model.rentalUnitId) }) {
                            Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.defect_list_add))
                        }
                    }
                },
            )
        },
        floatingActionButton = {
            if (!compactAddAction) {
                // This condition is the inverse of the top-bar one, so the screen shows exactly
                // one add control in either layout.
                FloatingActionButton(
                    onClick = { onAddDefect(model.rentalUnitId) },
                    shape = FabShape,
                ) {
                    Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.defect_list_add))
                }
            }
        },
    ) { innerPadding ->
        when {
            // Nothing is drawn while loading, so the empty state does not flash before the first
            // data arrives.
            uiState.isLoading -> Unit

            uiState.defects.isEmpty() -> {
                EmptyState(
                    title = stringResource(R.string.defect_list_empty_title),
                    description = stringResource(R.string.defect_list_empty_description),
                    modifier = Modifier.padding(innerPadding),
                )
            }

            else -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .readableWidth(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keying rows by defect id keeps per-row state, such as an open menu, with the
                    // same defect when the list changes. For example, deleting the first of three
                    // defects does not move the second row's state onto the third.
                    items(uiState.defects, key = { it.defect.id }) { item ->
                        DefectCard(
                            item = item,
                            onClick = { onDefectClick(item.defect.id) },
                            onEdit = { onEditDefect(item.defect.id) },
                            onDelete = { defectIdToDelete = item.defect.id },
                            selected = selectedDefectId == item.defect.id,
                            modifier = Modifier,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one defect as an EntityCard with a type emoji, a subtitle of type label and creation
 * date, and an overflow menu for edit and delete.
 */
@Composable
private fun DefectCard(
    item: DefectListItem,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
) {
    // This uses plain remember, so an open menu closes after a configuration change.
    var menuExpanded by remember { mutableStateOf(false) }

    // The defect type code supplies both the emoji and the badge colour, so both always match the
    // type.
    val typeVisual = visualForDefectType(item.defect.defectTypeCode)

    EntityCard(
        title = item.defect.title,
        subtitle = stringResource(R.string.defect_card_subtitle, item.typeLabel, item.defect.createdAt.formatAsDate()),
        leadingContent = {
            EmojiBadge(typeVisual.emoji)
        },
        onClick = onClick,
        modifier = modifier,
        badgeColor = typeVisual.badge,
        trailingContent = {
            Box {
                // The button and the menu share a Box so that the menu is anchored next to the
                // overflow button.
                IconButton(onClick = { menuExpanded = true }) {
                    Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.action_more))
                }

                EditDeleteMenu(
                    expanded = menuExpanded,
                    onDismiss = { menuExpanded = false },
                    onEdit = onEdit,
                    onDelete = onDelete,
                )
            }
        },
        selected = selected,
    )
}
