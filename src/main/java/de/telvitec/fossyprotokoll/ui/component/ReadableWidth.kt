package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Begrenzt die Breite auf eine gut lesbare Spalte und zentriert sie; auf schmalen Geraeten bleibt
 * es bei der vollen Breite.
 */
fun Modifier.readableWidth(): Modifier =
    // wrapContentWidth drops a fixed incoming width (e.g. from fillMaxSize), so the limit also
    // applies after it; the last fillMaxWidth makes the column exactly as wide as the limit allows.
    fillMaxWidth()
        .wrapContentWidth(Alignment.CenterHorizontally)
        .widthIn(max = 640.dp)
        .fillMaxWidth()
