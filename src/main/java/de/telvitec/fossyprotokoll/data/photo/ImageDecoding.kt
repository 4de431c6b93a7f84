package de.telvitec.fossyprotokoll.data.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Dekodiert [file] so, dass die laengere Seite hoechstens [maxSizePx] Pixel misst.
 * Liefert `null`, wenn die Datei fehlt oder kein lesbares Bild ist. Blockiert:
 * nicht auf dem Main-Thread aufrufen.
 */
fun decodeScaledBitmap(file: File, maxSizePx: Int): Bitmap? {
    // The first pass reads only the dimensions, no pixels.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, bounds)
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    // Subsampling only goes in powers of two, so e.g. 4000 px with a limit of 1600 is read at 1000.
    var sampleSize = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > maxSizePx) {
        sampleSize *= 2
    }
    return BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
}
