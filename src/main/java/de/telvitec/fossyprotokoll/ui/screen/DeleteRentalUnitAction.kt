/*
 * Marks a rental unit for deletion by writing its id into shared state; the callback itself
 * deletes nothing.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.runtime.MutableState
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit

internal class DeleteRentalUnitAction(
    private val rentalUnit: RentalUnit,
    private val unitIdPendingDeletion: MutableState<Long?>,
) : Function0<Unit> {
    override fun invoke() {
        unitIdPendingDeletion.value = rentalUnit.id
    }
}
