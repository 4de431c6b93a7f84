package de.telvitec.fossyprotokoll.ui.util

import androidx.compose.ui.graphics.Color

/** The presentation hint for a defect type: an emoji plus a badge background color. */
data class DefectTypeVisual(
    val emoji: String,
    val badge: Color,
)
