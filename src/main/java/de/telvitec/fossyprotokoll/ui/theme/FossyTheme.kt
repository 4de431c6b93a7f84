package de.telvitec.fossyprotokoll.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/** Material3-Theme der App: Farben aus Color.kt, Formen aus Shape.kt. */
@Composable
fun FossyTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) darkColors else lightColors,
        shapes = FossyShapes,
        content = content,
    )
}
