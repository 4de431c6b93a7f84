/*
 * Shows a local image file by decoding it off the main thread into a bitmap scaled to maxSizePx
 * and drawing it with the chosen content scale. Until a bitmap exists, a surfaceVariant box with
 * the same modifier stands in.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

import de.telvitec.fossyprotokoll.data.photo.decodeScaledBitmap

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Zeigt ein lokal gespeichertes Bild. Dekodiert die Bilddatei
 * asynchron auf maxSizePx herunterskaliert; bis dahin wird eine Flaeche als Platzhalter gezeigt.
 */
@Composable
fun LocalImage(
    file: File,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    maxSizePx: Int = 512,
    scale: ContentScale = ContentScale.Crop,
) {
    // Keyed like the effect below, so a new path or size starts again from null and the
    // placeholder instead of showing the previous bitmap.
    val bitmapState = remember(file.path, maxSizePx) {
        mutableStateOf<ImageBitmap?>(null)
    }
    LaunchedEffect(file.path, maxSizePx) {
        // Decoding runs on the IO dispatcher; a key change cancels this effect and starts a new
        // decode.
        bitmapState.value = withContext(Dispatchers.IO) {
            decodeScaledBitmap(file, maxSizePx)?.asImageBitmap()
        }
    }
    val bitmap = bitmapState.value
    // A null from decodeScaledBitmap also ends up here, so a file that cannot be decoded stays as
    // the placeholder.
    if (bitmap == null) {
        Box(modifier = modifier.background(MaterialTheme.colorScheme.surfaceVariant))
    } else {
        Image(
            bitmap = bitmap,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = scale,
        )
    }
}
