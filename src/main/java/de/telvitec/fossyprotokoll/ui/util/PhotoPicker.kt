package de.telvitec.fossyprotokoll.ui.util

import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import de.telvitec.fossyprotokoll.data.photo.CaptureTarget

/**
 * Foto-Auswahl: das Ziel wird vor dem Start von Kamera bzw. Galerie vorgemerkt.
 * Die Launcher und das Anlegen der Aufnahmedatei werden von außen übergeben.
 */
class PhotoPicker(
    private val createCaptureTarget: () -> CaptureTarget,
    private val launchCapture: (Uri) -> Unit,
    private val launchPick: (PickVisualMediaRequest) -> Unit,
    private val setPending: (PhotoTarget, String?) -> Unit,
) {
    /** Kamera-Aufnahme: Datei anlegen, Rueckgabedatei merken, Kamera starten. */
    fun capture(target: PhotoTarget) {
        val captureTarget = createCaptureTarget()
        // This is set before launching so the result handler already knows the target and the
        // capture file name.
        setPending(target, captureTarget.fileName)
        launchCapture(captureTarget.uri)
    }

    /** Galerie-Auswahl: nur Bilder, ohne vorgemerkten Dateinamen. */
    fun pickFromGallery(target: PhotoTarget) {
        // A null file name marks a gallery pick, which creates no capture file.
        setPending(target, null)
        launchPick(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
