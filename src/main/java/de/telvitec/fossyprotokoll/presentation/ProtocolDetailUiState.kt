package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.domain.document.DocumentBlock
import de.telvitec.fossyprotokoll.domain.protocol.ProtocolDocument

/**
 * Immutable UI state for the protocol detail screen.
 *
 * Carries the loaded [ProtocolDocument] and the derived [DocumentBlock] list.
 */
data class ProtocolDetailUiState(
    val isLoading: Boolean = true,
    /** The loaded document, or null if not yet loaded. */
    val document: ProtocolDocument? = null,
    /** Blocks derived from the document. Empty by default. */
    val blocks: List<DocumentBlock> = emptyList(),
    /** Markdown export of the blocks. */
    val markdown: String = ""
)
