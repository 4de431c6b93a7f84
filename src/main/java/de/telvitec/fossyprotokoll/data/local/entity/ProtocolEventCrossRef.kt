/*
 * Links one protocol id to one event id as a pair.
 */
package de.telvitec.fossyprotokoll.data.local.entity

data class ProtocolEventCrossRef(
    val protocolId: Long,
    val eventId: Long,
)
