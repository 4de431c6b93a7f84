/*
 * Builds one lazy-list row for a rental unit: it looks up the unit's defect count in the UI state
 * and wraps each row action in a remembered callback object before handing everything to
 * RentalUnitRow. Delete only writes the unit id into caller-owned pending-deletion state; edit
 * also raises the caller's dialog flag.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import de.telvitec.fossyprotokoll.presentation.HomeUiState
import de.telvitec.fossyprotokoll.presentation.HomeViewModel

@Composable
internal fun LazyItemScope.RentalUnitItemContent(
    rentalUnit: RentalUnit,
    onRentalUnitClick: (Long) -> Unit,
    viewModel: HomeViewModel,
    showRentalUnitDialog: MutableState<Boolean>,
    unitIdPendingDeletion: MutableState<Long?>,
    onOpenHandovers: (Long) -> Unit,
    uiState: State<HomeUiState>,
) {
    // Units missing from defectCountByUnit show 0; with a map of {7 to 2}, unit id 7 shows 2 and
    // unit id 8 shows 0.
    val defectCount =
        uiState.value.defectCountByUnit[rentalUnit.id] ?: 0

    // Each action is keyed on everything it captures, so a new object is built only when the unit
    // or that callback changes; otherwise the same instance reaches RentalUnitRow across
    // recompositions.
    val onClick: () -> Unit =
        remember(onRentalUnitClick, rentalUnit) {
            RentalUnitClickAction(
                onRentalUnitClick = onRentalUnitClick,
                rentalUnit = rentalUnit,
            )
        }

    val onEdit: () -> Unit =
        remember(viewModel, rentalUnit, showRentalUnitDialog) {
            EditRentalUnitAction(
                viewModel = viewModel,
                rentalUnit = rentalUnit,
                showRentalUnitDialog = showRentalUnitDialog,
            )
        }

    val onDelete: () -> Unit =
        remember(unitIdPendingDeletion, rentalUnit) {
            DeleteRentalUnitAction(
                rentalUnit = rentalUnit,
                unitIdPendingDeletion = unitIdPendingDeletion,
            )
        }

    val onHandovers: () -> Unit =
        remember(onOpenHandovers, rentalUnit) {
            OpenHandoversAction(
                onOpenHandovers = onOpenHandovers,
                rentalUnit = rentalUnit,
            )
        }

    RentalUnitRow(
        rentalUnit = rentalUnit,
        defectCount = defectCount,
        onClick = onClick,
        onEditClick = onEdit,
        onDeleteClick = onDelete,
        onOpenHandovers = onHandovers,
    )
}
