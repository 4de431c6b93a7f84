/*
 * Callback that binds one rental unit at construction and passes its id to onRentalUnitClick.
 */
package de.telvitec.fossyprotokoll.ui.screen

import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit

internal class RentalUnitClickAction(
    private val onRentalUnitClick: (Long) -> Unit,
    private val rentalUnit: RentalUnit,
) : Function0<Unit> {
    override fun invoke() {
        onRentalUnitClick(rentalUnit.id)
    }
}
