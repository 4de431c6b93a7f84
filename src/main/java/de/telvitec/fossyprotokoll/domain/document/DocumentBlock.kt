package de.telvitec.fossyprotokoll.domain.document

/**
 * Format-neutraler Baustein eines Dokuments.
 */
sealed interface DocumentBlock {
    /** Ueberschrift; [level] bestimmt die Anzahl der "#" im Markdown. */
    data class Heading(val level: Int, val text: String) : DocumentBlock

    /**
     * The text goes into the Markdown unescaped, so Markdown characters in it take effect.
     */
    data class Paragraph(val text: String) : DocumentBlock

    /** "**Label:** Wert". */
    data class Field(val label: String, val value: String) : DocumentBlock

    /** "- text". */
    data class Bullet(val text: String) : DocumentBlock

    /**
     * Ein eingebettetes Foto, referenziert ueber seinen Speicherpfad, optional mit Bildunterschrift.
     */
    data class Image(val path: String, val caption: String? = null) : DocumentBlock
}
