package de.telvitec.fossyprotokoll.ui.util

import android.content.Context
import android.content.Intent
import de.telvitec.fossyprotokoll.data.export.PdfExporter
import de.telvitec.fossyprotokoll.domain.document.DocumentBlock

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
