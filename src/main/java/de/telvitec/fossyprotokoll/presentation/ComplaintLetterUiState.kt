package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.domain.document.DocumentBlock
import de.telvitec.fossyprotokoll.domain.document.MarkdownRenderer

/**
 * UI state for the complaint letter. [blocks] is the structured document model; [markdown] renders
 * it on each access.
 */
data class ComplaintLetterUiState(
    val isLoading: Boolean = true,
    val hasLandlord: Boolean = false,
    val subject: String = "",
    val blocks: List<DocumentBlock> = emptyList(),
) {
    /**
     * As a body property it stays out of equals, copy and toString, and is re-rendered from blocks
     * on every read.
     */
    val markdown: String get() = MarkdownRenderer.render(blocks)
}
