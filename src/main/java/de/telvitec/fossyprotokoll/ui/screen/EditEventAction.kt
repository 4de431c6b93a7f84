/*
 * Wraps an edit callback as a no-argument action that passes the defect id first and the event id
 * second.
 */
package de.telvitec.fossyprotokoll.ui.screen

import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.Event

private class EditEventAction(
    private val onEditEvent: (Long, Long) -> Unit,
    private val defect: Defect,
    private val event: Event,
) : () -> Unit {
    override fun invoke() = onEditEvent(defect.id, event.id)
}
