/*
 * Callback that binds one rental unit at construction and passes its id to onOpenHandovers.
 */
package de.telvitec.fossyprotokoll.ui.screen

import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit

internal class OpenHandoversAction(
    private val onOpenHandovers: (Long) -> Unit,
    private val rentalUnit: RentalUnit,
) : Function0<Unit> {
    override fun invoke() {
        onOpenHandovers(rentalUnit.id)
    }
}
