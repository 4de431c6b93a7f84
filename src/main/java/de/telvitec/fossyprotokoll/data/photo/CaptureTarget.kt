package de.telvitec.fossyprotokoll.data.photo

import android.net.Uri

/**
 * Ziel einer Kamera-Aufnahme: [fileName] im Foto-Verzeichnis und die
 * FileProvider-[uri], an die die Kamera-App schreibt.
 */
data class CaptureTarget(
    val fileName: String,
    val uri: Uri,
)
