/*
 * Starts a camera capture or an image-only gallery pick for one target id, recording the id and,
 * for capture, the new file's name through setPending before launching.
 */
package de.telvitec.fossyprotokoll.ui.util

import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import de.telvitec.fossyprotokoll.data.photo.CaptureTarget

class SingleTargetPhotoPicker(
    private val createCaptureTarget: () -> CaptureTarget,
    private val launchCapture: (Uri) -> Unit,
    private val launchPick: (PickVisualMediaRequest) -> Unit,
    private val setPending: (Long, String?) -> Unit,
) {
    fun capture(targetId: Long) {
        val destination = createCaptureTarget()
        // Pending is set before launchCapture so it precedes any camera result.
        setPending(targetId, destination.fileName)
        launchCapture(destination.uri)
    }

    fun pickFromGallery(targetId: Long) {
        setPending(targetId, null)
        launchPick(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
