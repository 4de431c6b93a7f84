package de.telvitec.fossyprotokoll.ui.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import de.telvitec.fossyprotokoll.data.export.PdfExporter
import de.telvitec.fossyprotokoll.domain.document.DocumentBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Save/share handlers that turn a rendered document (text), or its [DocumentBlock] list,
 * into a file or the system share sheet. A save queues the pending write and then launches
 * the file picker with a file name carrying the matching extension. */
class DocumentExport(
    private val context: Context,
    private val launchMarkdown: (initialFileName: String) -> Unit,
    private val launchPdf: (initialFileName: String) -> Unit,
    private val setPending: (PendingWrite) -> Unit,
) {
    fun share(subject: String, text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        // A null chooser title leaves the system's default heading.
        context.startActivity(Intent.createChooser(intent, null))
    }

    /** Save the document as a Markdown `.md` file; the bytes are always UTF-8. */
    fun saveAsMarkdown(fileName: String, text: String) {
        // The pending write must be set before the picker opens, since its result needs it. The
        // bytes are written only once a stream is supplied.
        setPending(PendingWrite { it.write(text.toByteArray(Charsets.UTF_8)) })
        launchMarkdown(fileName.toFileName() + ".md")
    }

    /** Save the document as a `.pdf`, rendered from [blocks] by [PdfExporter]. */
    fun saveAsPdf(fileName: String, blocks: List<DocumentBlock>) {
        // PDF rendering is deferred until the picked file's stream is handed to the pending write.
        setPending(PendingWrite { PdfExporter.write(blocks, it) })
        launchPdf(fileName.toFileName() + ".pdf")
    }
}

/**
 * Liefert einen [DocumentExport] mit je einem "als Datei speichern"-Dialog für
 * Markdown und PDF. Der vorgemerkte Inhalt wird nach der Zielauswahl geschrieben.
 */
@Composable
fun rememberDocumentExport(onSaved: () -> Unit, onFailed: () -> Unit): DocumentExport {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A single slot is shared by both dialogs, so the write set last before launching is the one
    // that gets used.
    val pendingRef = remember { mutableStateOf<PendingWrite?>(null) }

    val launcherMarkdown = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/markdown")
    ) { uri -> handleResult(pendingRef, scope, onSaved, onFailed, context, uri) }

    val launcherPdf = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/pdf")
    ) { uri -> handleResult(pendingRef, scope, onSaved, onFailed, context, uri) }

    return remember(context) {
        DocumentExport(
            context,
            { launcherMarkdown.launch(it) },
            { launcherPdf.launch(it) },
            { pendingRef.value = it },
        )
    }
}

/** Nach Auswahl des Ziels wird das Pending abgearbeitet; Ergebnis führt zu onSaved/onFailed. */
private fun handleResult(
    pendingRef: MutableState<PendingWrite?>,
    scope: CoroutineScope,
    onSaved: () -> Unit,
    onFailed: () -> Unit,
    context: android.content.Context,
    uri: Uri?,
) {
    val pending = pendingRef.value
    // This is cleared before the checks so a cancelled dialog (null uri) drops the content instead
    // of leaking it into the next export.
    pendingRef.value = null
    if (uri == null || pending == null) return
    scope.launch {
        // Writing runs on the IO dispatcher, and onSaved and onFailed are called back on the
        // composition's scope.
        val ok = withContext(Dispatchers.IO) {
            // Any exception, including a missing stream, ends in onFailed rather than propagating.
            runCatching {
                val stream = context.contentResolver.openOutputStream(uri)
                    ?: error("no output stream")
                // use closes the stream even when writeTo throws.
                stream.use { pending.writeTo(it) }
            }.isSuccess
        }
        if (ok) onSaved() else onFailed()
    }
}

/** Dateiname: Sonderzeichen raus, Leerzeichen zu Bindestrichen, höchstens 60 Zeichen, sonst "dokument". */
internal fun String.toFileName(): String =
    trim()
        .replace(Regex("[^\\p{L}\\p{N}\\-_ ]"), "")
        .replace(Regex("\\s+"), "-")
        .take(60)
        .ifBlank { "dokument" }
