/*
 * A no-argument action that marks an event for deletion by writing its id into
 * eventIdPendingDeletion.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.runtime.MutableState
import de.telvitec.fossyprotokoll.data.local.entity.Event

private class EventDeletionRequest(
    private val event: Event,
    private val eventIdPendingDeletion: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        eventIdPendingDeletion.value = event.id
    }
}
