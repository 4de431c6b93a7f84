/*
 * Turns a list of format-neutral blocks into Markdown text, one line per block. A blank line goes
 * between consecutive blocks unless needsBlankLine keeps them together as a group. Every block
 * line ends with a line break, and an empty list yields an empty string.
 */
package de.telvitec.fossyprotokoll.domain.document

/**
 * Rendert eine [DocumentBlock]-Liste als Markdown-Text.
 */
object MarkdownRenderer {
    fun render(blocks: List<DocumentBlock>): String =
        buildString {
            // Tracks the previous block so the first block never gets a leading blank line.
            var previous: DocumentBlock? = null
            for (block in blocks) {
                if (previous != null && needsBlankLine(previous, block)) {
                    appendLine()
                }
                appendLine(toMarkdown(block))
                previous = block
            }
        }

    // Leerzeile zwischen Bloecken, ausser innerhalb zusammenhaengender Feld-, Listen- und Foto-Gruppen.
    private fun needsBlankLine(previous: DocumentBlock, current: DocumentBlock): Boolean =
        when {
            // Headings are checked first, so a heading is always set off on both sides, even
            // between two headings.
            current is DocumentBlock.Heading || previous is DocumentBlock.Heading -> true
            previous is DocumentBlock.Field && current is DocumentBlock.Field -> false
            previous is DocumentBlock.Bullet && current is DocumentBlock.Bullet -> false
            // A paragraph followed by a bullet stays attached, like an intro line directly over
            // its list. The reverse, bullet then paragraph, falls through to else and gets a blank
            // line.
            previous is DocumentBlock.Paragraph && current is DocumentBlock.Bullet -> false
            previous is DocumentBlock.Image && current is DocumentBlock.Image -> false
            // Bullets and images mix freely in either order without a gap, so photos listed under
            // a bullet read as one list.
            previous is DocumentBlock.Bullet && current is DocumentBlock.Image -> false
            previous is DocumentBlock.Image && current is DocumentBlock.Bullet -> false
            else -> true
        }

    /**
     * Example: Heading(2, "Raum") gives "## Raum", Field("Ort", "Bad") gives "**Ort:** Bad", and
     * an Image with a null or blank caption gives just "- Foto".
     */
    private fun toMarkdown(block: DocumentBlock): String =
        when (block) {
            is DocumentBlock.Heading -> "#".repeat(block.level) + " " + block.text
            is DocumentBlock.Paragraph -> block.text
            is DocumentBlock.Field -> "**${block.label}:** ${block.value}"
            is DocumentBlock.Bullet -> "- ${block.text}"
            // Markdown bettet das Foto nicht ein; nur die Bildunterschrift erscheint als Platzhalter.
            is DocumentBlock.Image -> "- Foto" + (block.caption?.takeIf { it.isNotBlank() }?.let { ": $it" } ?: "")
        }
}
