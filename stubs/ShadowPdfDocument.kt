/*
 * Stand-in for the host's android.graphics.pdf.PdfDocument, which has no native part under
 * Robolectric (startPage throws "document is closed!"). Registered for the test runs in
 * src/test/resources/robolectric.properties. Each started page gets a canvas that records the
 * text and bitmaps drawn on it; writeTo hands the pages to Apache PDFBox, which writes the PDF.
 */
package de.telvitec.fossyprotokoll.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import java.awt.image.BufferedImage
import java.io.OutputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<RecordingCanvas>()

    @Implementation
    protected fun __constructor__() = Unit

    /**
     * This stub makes no checks, whereas Android throws IllegalStateException if a page is started
     * while another is unfinished or after close.
     */
    @Implementation
    protected fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        val canvas = RecordingCanvas(pageInfo.pageWidth.toFloat(), pageInfo.pageHeight.toFloat())
        pages += canvas
        val constructor = PdfDocument.Page::class.java.getDeclaredConstructor(
            Canvas::class.java,
            PdfDocument.PageInfo::class.java,
        )
        constructor.isAccessible = true
        return constructor.newInstance(canvas, pageInfo)
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) = Unit

    @Implementation
    protected fun writeTo(out: OutputStream) {
        PDDocument().use { document ->
            val regular = PDType1Font(Standard14Fonts.FontName.TIMES_ROMAN)
            val bold = PDType1Font(Standard14Fonts.FontName.TIMES_BOLD)
            for (canvas in pages) {
                val page = PDPage(PDRectangle(canvas.width, canvas.height))
                document.addPage(page)
                PDPageContentStream(document, page).use { stream ->
                    for (text in canvas.texts) {
                        val font = if (text.bold) bold else regular
                        stream.beginText()
                        stream.setFont(font, text.size)
                        stream.newLineAtOffset(text.x, canvas.height - text.y)
                        stream.showText(encodable(font, text.text))
                        stream.endText()
                    }
                    for (image in canvas.images) {
                        val picture = LosslessFactory.createFromImage(document, image.pixels)
                        val box = image.box
                        stream.drawImage(picture, box.left, canvas.height - box.bottom, box.width(), box.height())
                    }
                }
            }
            document.save(out)
        }
    }

    @Implementation
    protected fun close() = Unit

    /** Characters the standard font cannot encode (e.g. emoji) are written as '?'. */
    private fun encodable(font: PDType1Font, text: String): String = buildString {
        for (char in text) {
            append(if (runCatching { font.encode(char.toString()) }.isSuccess) char else '?')
        }
    }

    private class DrawnText(val text: String, val x: Float, val y: Float, val size: Float, val bold: Boolean)

    private class DrawnImage(val pixels: BufferedImage, val box: RectF)

    /**
     * Only text from drawText(String, …) and bitmaps from the drawBitmap overload below reach the
     * PDF; shapes and other draw calls are dropped, unlike on Android.
     */
    private class RecordingCanvas(val width: Float, val height: Float) : Canvas() {
        val texts = mutableListOf<DrawnText>()
        val images = mutableListOf<DrawnImage>()

        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            texts += DrawnText(text, x, y, paint.textSize, paint.typeface?.isBold == true)
        }

        /**
         * src is ignored, so the whole bitmap fills dst, whereas Android draws only the src part.
         */
        override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) {
            val argb = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(argb, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val pixels = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_ARGB)
            pixels.setRGB(0, 0, bitmap.width, bitmap.height, argb, 0, bitmap.width)
            images += DrawnImage(pixels, RectF(dst))
        }
    }
}
