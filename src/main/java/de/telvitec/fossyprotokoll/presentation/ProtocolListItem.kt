package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.data.local.entity.Protocol

/**
 * Eintrag der Protokoll-Liste mit der Anzahl der zugehoerigen Events.
 */
data class ProtocolListItem(
    val protocol: Protocol,
    val eventCount: Int,
)
