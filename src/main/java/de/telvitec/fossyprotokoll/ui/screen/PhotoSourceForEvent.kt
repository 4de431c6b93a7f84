/*
 * Stores a PhotoTarget carrying both the defect id and the event id in photoSourceTarget. The
 * defect-level add button in DefectPhotosItem passes only the defect id.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.runtime.MutableState
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.ui.util.PhotoTarget

private class PhotoSourceForEvent(
    private val defect: Defect,
    private val event: Event,
    private val photoSourceTarget: MutableState<PhotoTarget?>,
) : () -> Unit {
    override fun invoke() {
        photoSourceTarget.value = PhotoTarget(defect.id, event.id)
    }
}
