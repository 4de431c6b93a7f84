/*
 * Lets Compose screens start a camera capture or a gallery pick and send the result back to the
 * photo target chosen before launch. The picker first records the pending target through
 * setPending, plus the prepared file name when capturing, and only then launches the activity. The
 * launcher callbacks read and clear that saved state before calling onCaptured or onPicked.
 * Pending state is held in rememberSaveable, so it outlives recreation while the external activity
 * is open. One variant keys results by PhotoTarget, the other by a plain Long id.
 */
package de.telvitec.fossyprotokoll.ui.util

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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
        // Pending state must be set before launching, because the result callback finds the target
        // only through it.
        setPending(target, captureTarget.fileName)
        launchCapture(captureTarget.uri)
    }

    /** Galerie-Auswahl: nur Bilder, ohne vorgemerkten Dateinamen. */
    fun pickFromGallery(target: PhotoTarget) {
        // Passing null clears any file name left over from an earlier capture; the pick callback
        // never reads it.
        setPending(target, null)
        launchPick(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}

// A null target is saved as an empty list.
val PhotoTargetSaver = listSaver<PhotoTarget?, Any?>(
    save = { target -> if (target == null) emptyList() else listOf(target.defectId, target.eventId) },
    restore = { saved ->
        if (saved.isEmpty()) {
            // An empty list can only come from a null target on save.
            null
        } else {
            // The second element may be null, which is why it is cast to Long? while the first is
            // cast to Long.
            PhotoTarget(
                defectId = saved[0] as Long,
                eventId = saved[1] as Long?,
            )
        }
    },
)

@Composable
fun rememberSingleTargetPhotoPicker(
    createCaptureTarget: () -> CaptureTarget,
    onCaptured: (Long, String) -> Unit,
    onPicked: (Long, Uri) -> Unit,
): SingleTargetPhotoPicker {
    // The saved id and file name let the result reach the right target even if the activity is
    // recreated while the camera is open.
    var pending by rememberSaveable { mutableStateOf<Long?>(null) }
    var pendingFile by rememberSaveable { mutableStateOf<String?>(null) }

    val captureLauncher: ManagedActivityResultLauncher<Uri, Boolean> = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
    ) { _ ->
        val targetId = pending
        val fileName = pendingFile
        // Both values are cleared before the callback runs, so a later result without a fresh
        // setPending is dropped. The success flag is not read.
        pending = null
        pendingFile = null
        if (targetId != null && fileName != null) onCaptured(targetId, fileName)
    }

    val pickLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        val targetId = pending
        pending = null
        // PickVisualMedia delivers a null uri when the user cancels, so onPicked is skipped.
        if (targetId != null && uri != null) onPicked(targetId, uri)
    }

    // Without keys, the picker is built once and keeps the createCaptureTarget passed at first
    // composition.
    return remember {
        SingleTargetPhotoPicker(
            createCaptureTarget = createCaptureTarget,
            launchCapture = { uri -> captureLauncher.launch(uri) },
            launchPick = { request -> pickLauncher.launch(request) },
            setPending = { targetId, fileName ->
                pending = targetId
                pendingFile = fileName
            },
        )
    }
}

@Composable
fun rememberPhotoPicker(
    createCaptureTarget: () -> CaptureTarget,
    onCaptured: (PhotoTarget, String) -> Unit,
    onPicked: (PhotoTarget, Uri) -> Unit,
): PhotoPicker {
    // PhotoTargetSaver stores the target as a list of its two ids.
    var pending by rememberSaveable(stateSaver = PhotoTargetSaver) {
        mutableStateOf<PhotoTarget?>(null)
    }
    var pendingFile by rememberSaveable { mutableStateOf<String?>(null) }

    val captureLauncher: ManagedActivityResultLauncher<Uri, Boolean> = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
    ) { _ ->
        val target = pending
        val fileName = pendingFile
        pending = null
        pendingFile = null
        // onCaptured runs only when both the target and the file name survived until the result
        // arrived.
        if (target != null && fileName != null) onCaptured(target, fileName)
    }

    val pickLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        val target = pending
        pending = null
        if (target != null && uri != null) onPicked(target, uri)
    }

    return remember {
        PhotoPicker(
            createCaptureTarget = createCaptureTarget,
            launchCapture = { uri -> captureLauncher.launch(uri) },
            launchPick = { request -> pickLauncher.launch(request) },
            setPending = { target, fileName ->
                pending = target
                pendingFile = fileName
            },
        )
    }
}
