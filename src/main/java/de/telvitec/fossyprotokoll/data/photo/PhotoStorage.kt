package de.telvitec.fossyprotokoll.data.photo

import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dateisystem-Adapter fuer Foto-Dateien.
 *
 * Single source of truth fuer das `photos/`-Verzeichnis und die Aufnahme-
 * Mechanik. Ausschliesslich Dateiarbeit (anlegen, kopieren, loeschen,
 * auflisten) — keine Datenbank-Zugriffe.
 */
class PhotoStorage(
    private val context: Context,
    baseDirectory: File = context.filesDir,
) {

    /**
     * The path is only computed here. The folder is created on first use through getDirectory().
     */
    private val directory: File = File(baseDirectory, DIRECTORY_NAME)

    /** Lazy anlegen statt im init-Block — kein I/O im Konstruktor. */
    private fun getDirectory(): File = directory.also { it.mkdirs() }

    /** Vollstaendiger Pfad zu einem Dateinamen innerhalb des Foto-Verzeichnisses. */
    fun fileFor(fileName: String): File = File(getDirectory(), fileName)

    /**
     * Legt eine leere, schreibbare Capture-Datei an und liefert Dateinamen +
     * FileProvider-URI, an die die Kamera-App ihre Aufnahme schreibt.
     */
    fun createCaptureTarget(): CaptureTarget {
        val fileName = newFileName()
        // The empty file is created before the URI is handed out. A cancelled capture leaves it
        // empty until discardIfEmpty removes it.
        val file = fileFor(fileName).apply { createNewFile() }
        // The authority must match the FileProvider the app declares, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file,
        )
        return CaptureTarget(fileName, uri)
    }

    /**
     * Kopiert eine fremde Uri (Galerie/SAF) in eine app-eigene Datei.
     * Liefert den neuen Dateinamen oder `null`, wenn das Kopieren fehlschlug.
     */
    suspend fun importFrom(uri: Uri): String? = withContext(Dispatchers.IO) {
        // The name is fixed before copying so that a failed copy can delete the partial file.
        val fileName = newFileName()
        val target = fileFor(fileName)
        runCatching {
            // A null stream becomes an exception, so it takes the same cleanup path as a failed
            // copy.
            val input = context.contentResolver.openInputStream(uri) ?: error("no input stream")
            input.use { stream ->
                FileOutputStream(target).use { output -> stream.copyTo(output) }
            }
        }.fold(
            onSuccess = { fileName },
            onFailure = {
                target.delete()
                null
            },
        )
    }

    /** Loescht die Datei, wenn sie existiert und leer ist (z.B. nach abgebrochener Aufnahme). */
    suspend fun discardIfEmpty(fileName: String) = withContext(Dispatchers.IO) {
        val file = fileFor(fileName)
        // A missing or non-empty file is kept and yields false.
        if (file.exists() && file.length() == 0L) {
            file.delete()
            true
        } else false
    }

    suspend fun delete(fileName: String) = withContext(Dispatchers.IO) {
        fileFor(fileName).delete()
        // Returns Unit so the Boolean from delete() is not passed on. A missing file is not an
        // error.
        Unit
    }

    /** Listet ALLE Dateien im Foto-Verzeichnis (auch verwaiste). */
    suspend fun listFileNames(): List<String> = withContext(Dispatchers.IO) {
        // listFiles() returns null on an I/O error or a missing folder, and that becomes an empty
        // list.
        getDirectory().listFiles()?.map { it.name } ?: emptyList()
    }

    /**
     * Random UUIDs make name clashes practically impossible. The extension is always .jpg,
     * including for imports.
     */
    private fun newFileName(): String = "${UUID.randomUUID()}.jpg"

    private companion object {
        const val DIRECTORY_NAME = "photos"
    }
}
