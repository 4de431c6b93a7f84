/*
 * Edit callback for one rental unit: it first hands the unit to startEditingRentalUnit on the view
 * model, and only then sets the shared dialog flag to true.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.runtime.MutableState
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import de.telvitec.fossyprotokoll.presentation.HomeViewModel

internal class EditRentalUnitAction(
    private val viewModel: HomeViewModel,
    private val rentalUnit: RentalUnit,
    private val showRentalUnitDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.startEditingRentalUnit(rentalUnit)
        showRentalUnitDialog.value = true
    }
}
