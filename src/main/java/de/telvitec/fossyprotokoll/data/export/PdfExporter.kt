/*
 * Lays out a list of document blocks as a paginated A4 PDF and writes it to a stream. `write`
 * keeps one open page and a running top offset `y`, which its nested helpers share and change.
 * `drawLine` and the bullet, field and image branches each check whether the next item fits above
 * the bottom margin, and call `newPage` when it does not. Text is first broken into lines by
 * `wrap`. Images are decoded at reduced size and fitted into the text width and a height cap. Only
 * after every block is laid out is the last page finished and the whole document written and
 * closed.
 */
package de.telvitec.fossyprotokoll.data.export

import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import de.telvitec.fossyprotokoll.data.photo.decodeScaledBitmap
import de.telvitec.fossyprotokoll.domain.document.DocumentBlock
import java.io.File
import java.io.OutputStream

/**
 * Rendert einen [DocumentBlock]-Baum via Android [android.graphics.pdf.PdfDocument] in einen
 * [OutputStream] — A4 portrait, Serifenschrift.
 * Bilder werden per [decodeScaledBitmap] auf höchstens 1600 px dekodiert; Bilder, die
 * nicht auf die aktuelle Seite passen, werden auf eine neue Seite umbrochen.
 */
object PdfExporter {

    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    private const val MARGIN = 56f
    private const val LINE_SPACING = 1.35f
    /**
     * Usable height between the top and bottom margins is 842 - 2 * 56 = 730, so content must end
     * at or above y = 56 + 730 = 786.
     */
    private const val DRAW_AREA_HEIGHT = PAGE_HEIGHT - 2f * MARGIN
    private const val BLOCK_SPACING = 8f
    private const val IMAGE_DECODE_MAX_PX = 1600
    private const val MAX_IMAGE_HEIGHT = 320f

    fun write(blocks: List<DocumentBlock>, outputStream: OutputStream) {
        val pdf = PdfDocument()
        val paint = paint(11f)
        val boldPaint = paint(11f, bold = true)
        val captionPaint = paint(9f)
        val bitmapPaint = Paint().apply { isFilterBitmap = true }

        // `pageNumber`, `page` and `y` are changed by the nested helpers below, and `y` is the top
        // of the next item on the current page, in points.
        var pageNumber = 1
        var page = pdf.startPage(pageInfo(pageNumber))
        var y = MARGIN

        fun newPage() {
            // `PdfDocument` allows only one started page at a time, so the old page is finished
            // before the next one starts.
            pdf.finishPage(page)
            pageNumber += 1
            page = pdf.startPage(pageInfo(pageNumber))
            y = MARGIN
        }

        fun drawLine(text: String, paint: Paint, x: Float = MARGIN) {
            val lineHeight = paint.textSize * LINE_SPACING
            // A line is moved whole to the next page if its bottom would pass 786; with 11-point
            // text the line height is 11 * 1.35 = 14.85.
            if (y + lineHeight > MARGIN + DRAW_AREA_HEIGHT) {
                newPage()
            }
            // `drawText` takes a baseline, and ascent is negative, so subtracting it puts the tops
            // of the glyphs at `y`.
            page.canvas.drawText(text, x, y - paint.fontMetrics.ascent, paint)
            y += lineHeight
        }

        fun drawWrappedParagraph(text: String, paint: Paint) {
            // Explicit newlines are split first, then each piece is word-wrapped, and an empty
            // piece becomes one blank line.
            val lines = text.split('\n').flatMap { wrap(it, paint, PAGE_WIDTH - 2f * MARGIN) }
            for (line in lines) {
                drawLine(line, paint)
            }
        }

        blocks.forEachIndexed { index, block ->
            if (index > 0) y += BLOCK_SPACING
            when (block) {
                is DocumentBlock.Heading -> {
                    val headingPaint = paint(headingSize(block.level), bold = true)
                    // Headings get a second gap, giving 16 points above them instead of 8.
                    if (index > 0) y += BLOCK_SPACING
                    drawWrappedParagraph(block.text, headingPaint)
                }
                is DocumentBlock.Paragraph -> drawWrappedParagraph(block.text, paint)
                is DocumentBlock.Bullet -> {
                    val bullet = ""
                    val bulletWidth = paint.measureText(bullet)
                    val lines = wrap(block.text, paint, PAGE_WIDTH - 2f * MARGIN - bulletWidth)
                    val lineHeight = paint.textSize * LINE_SPACING
                    // The first line is drawn at two x positions on one baseline, so the
                    // page-break check is done once here rather than through `drawLine`.
                    if (y + lineHeight > MARGIN + DRAW_AREA_HEIGHT) {
                        newPage()
                    }
                    page.canvas.drawText(bullet, MARGIN, y - paint.fontMetrics.ascent, paint)
                    page.canvas.drawText(
                        lines.firstOrNull().orEmpty(),
                        MARGIN + bulletWidth,
                        y - paint.fontMetrics.ascent,
                        paint,
                    )
                    y += lineHeight
                    for (line in lines.drop(1)) {
                        drawLine(line, paint, MARGIN + bulletWidth)
                    }
                }
                is DocumentBlock.Field -> {
                    val label = "${block.label}: "
                    val labelWidth = boldPaint.measureText(label)
                    // The value wraps in the width left after the bold label, and its continuation
                    // lines are indented to start under the first value line.
                    val valueWidth = PAGE_WIDTH - 2f * MARGIN - labelWidth
                    val lines = wrap(block.value, paint, valueWidth)
                    val lineHeight = paint.textSize * LINE_SPACING
                    if (y + lineHeight > MARGIN + DRAW_AREA_HEIGHT) {
                        newPage()
                    }
                    page.canvas.drawText(label, MARGIN, y - boldPaint.fontMetrics.ascent, boldPaint)
                    page.canvas.drawText(
                        lines.firstOrNull().orEmpty(),
                        MARGIN + labelWidth,
                        y - paint.fontMetrics.ascent,
                        paint,
                    )
                    y += lineHeight
                    for (line in lines.drop(1)) {
                        drawLine(line, paint, MARGIN + labelWidth)
                    }
                }
                is DocumentBlock.Image -> {
                    val bitmap = decodeScaledBitmap(File(block.path), IMAGE_DECODE_MAX_PX)
                        ?: return@forEachIndexed
                    val maxWidth = PAGE_WIDTH - 2f * MARGIN
                    // Fits the image into the text width and `MAX_IMAGE_HEIGHT` without ever
                    // enlarging it: a 1600x1200 bitmap gives min(483/1600, 320/1200, 1) ≈ 0.267
                    // and is drawn at about 427x320.
                    val scale = minOf(maxWidth / bitmap.width, MAX_IMAGE_HEIGHT / bitmap.height, 1f)
                    val drawWidth = bitmap.width * scale
                    val drawHeight = bitmap.height * scale

                    // Images are never split across pages; one that does not fit below `y` starts
                    // a new page.
                    if (y + drawHeight > MARGIN + DRAW_AREA_HEIGHT) {
                        newPage()
                    }
                    page.canvas.drawBitmap(
                        bitmap,
                        null,
                        RectF(MARGIN, y, MARGIN + drawWidth, y + drawHeight),
                        bitmapPaint,
                    )
                    y += drawHeight
                    bitmap.recycle()

                    // Null or blank captions are skipped; otherwise a 2-point gap separates the
                    // caption from the image.
                    block.caption?.takeIf { it.isNotBlank() }?.let { caption ->
                        y += 2f
                        for (line in wrap(caption, captionPaint, PAGE_WIDTH - 2f * MARGIN)) {
                            drawLine(line, captionPaint)
                        }
                    }
                }
            }
        }

        // The last page is still open and has to be finished before `writeTo`; the output stream
        // itself is left open for the caller.
        pdf.finishPage(page)
        pdf.writeTo(outputStream)
        pdf.close()
    }

    private fun pageInfo(pageNumber: Int): PdfDocument.PageInfo =
        PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create()

    private fun paint(textSize: Float, bold: Boolean = false): Paint = Paint().apply {
        isAntiAlias = true
        this.textSize = textSize
        typeface = Typeface.create(Typeface.SERIF, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * Verteilt die Teile von [text] auf Zeilen mit höchstens [maxWidth] Punkten Breite
     * bei der gegebenen [paint]. Ein einzelner Teil, der allein breiter ist als [maxWidth],
     * wird als eigene Zeile belassen (kein Buchstaben-Umbruch).
     */
    private fun wrap(text: String, paint: Paint, maxWidth: Float): List<String> {
        // Empty input yields one empty line, so blank lines in a paragraph still take up vertical
        // space.
        if (text.isEmpty()) return listOf("")
        val lines = mutableListOf<String>()
        val current = StringBuilder()
        // Splitting on single spaces keeps empty words from runs of spaces, so "a  b" stays "a  b"
        // within one line.
        for (word in text.split(' ')) {
            val candidate = if (current.isEmpty()) word else "$current $word"
            // A word moves to a new line only if the current line already has content, e.g. at
            // width 100 with "aa bb" measuring 120, "aa" is emitted and "bb" starts the next line.
            if (paint.measureText(candidate) > maxWidth && current.isNotEmpty()) {
                lines += current.toString()
                current.clear()
                current.append(word)
            } else {
                current.clear()
                current.append(candidate)
            }
        }
        if (current.isNotEmpty()) lines += current.toString()
        return lines
    }

    /**
     * Levels other than 1 and 2, including zero or negative ones, fall back to 12 points.
     */
    private fun headingSize(level: Int): Float = when (level) {
        1 -> 18f
        2 -> 14f
        else -> 12f
    }
}
