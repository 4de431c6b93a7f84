/*
 * Declares the contract for protocols tied to a defect, each linked to a set of events. Events are
 * attached or detached by an id pair through addEvent and removeEvent. createForRange builds a
 * protocol from a time window of one defect.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.entity.Protocol
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolStatus
import de.telvitec.fossyprotokoll.data.local.relation.ProtocolWithEvents

import kotlinx.coroutines.flow.Flow

interface ProtocolRepository {
    fun observeByDefect(defectId: Long): Flow<List<Protocol>>
    suspend fun getWithEvents(id: Long): ProtocolWithEvents?

    fun observeWithEvents(id: Long): Flow<ProtocolWithEvents?>

    fun observeAllWithEvents(defectId: Long): Flow<List<ProtocolWithEvents>>
    fun observeAll(): Flow<List<Protocol>>
    suspend fun getById(id: Long): Protocol?

    suspend fun update(protocol: Protocol)
    suspend fun updateStatus(id: Long, status: ProtocolStatus)
    suspend fun delete(protocol: Protocol)

    /**
     * The link calls take only ids, so neither the protocol nor the event has to be loaded first.
     */
    suspend fun addEvent(protocolId: Long, eventId: Long)
    suspend fun removeEvent(protocolId: Long, eventId: Long)

    suspend fun refreshEvents(protocolId: Long)

    /**
     * Legt ein Protokoll fuer den Zeitraum `[fromTimestamp, toTimestamp]`
     * eines Mangels an. Liefert die neue Protokoll-ID.
     */
    suspend fun createForRange(
        defectId: Long,
        title: String,
        fromTimestamp: Long,
        toTimestamp: Long,
    ): Long
}
