package de.telvitec.fossyprotokoll.ui.component

import java.io.File

/**
 * Minimale Anzeige-Struktur für einen Bilddatei-Eintrag.
 */
data class PhotoStripItem(
    val id: Long,
    val file: File,
    val caption: String?
)
