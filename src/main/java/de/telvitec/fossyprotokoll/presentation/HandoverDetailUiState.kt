/*
 * Immutable state for one handover's detail view: the protocol with its rooms, meters and photos
 * grouped per room under a Long key, plus a document with its blocks and markdown.
 */
package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.HandoverPhoto
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom
import de.telvitec.fossyprotokoll.domain.document.DocumentBlock
import de.telvitec.fossyprotokoll.domain.handover.HandoverDocument

/**
 * Defaults describe a screen still loading: no protocol, empty collections and empty markdown.
 */
data class HandoverDetailUiState(
    val isLoading: Boolean = true,
    val protocol: HandoverProtocol? = null,
    val rooms: List<HandoverRoom> = emptyList(),
    val meters: List<HandoverMeter> = emptyList(),
    val photosByRoom: Map<Long, List<HandoverPhoto>> = emptyMap(),
    val document: HandoverDocument? = null,
    val blocks: List<DocumentBlock> = emptyList(),
    val markdown: String = ""
)
