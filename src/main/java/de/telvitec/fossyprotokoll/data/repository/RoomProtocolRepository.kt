/*
 * Keeps protocols and their event links in the Room database, passing reads and single-row writes
 * straight to ProtocolDao and returning its Flow or suspend results unchanged. EventDao only picks
 * the events of one defect inside a time range, and their ids become ProtocolEventCrossRef rows
 * keyed by the protocol id. Creating and refreshing both look up events and write links as one
 * unit, so an exception part way leaves neither the protocol nor its links half written.
 */
package de.telvitec.fossyprotokoll.data.repository

import androidx.room.withTransaction
import de.telvitec.fossyprotokoll.data.local.MietmaengelDatabase
import de.telvitec.fossyprotokoll.data.local.dao.EventDao
import de.telvitec.fossyprotokoll.data.local.dao.ProtocolDao
import de.telvitec.fossyprotokoll.data.local.entity.Protocol
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolEventCrossRef
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolStatus
import de.telvitec.fossyprotokoll.data.local.relation.ProtocolWithEvents
import kotlinx.coroutines.flow.Flow

/**
 * Room-backed implementation of [ProtocolRepository].
 *
 * [createForRange] and [refreshEvents] are wrapped in [withTransaction], so the
 * protocol and its linked events are written together.
 */
class RoomProtocolRepository(
    private val database: MietmaengelDatabase,
    private val protocolDao: ProtocolDao,
    private val eventDao: EventDao,
    private val now: () -> Long = System::currentTimeMillis,
) : ProtocolRepository {

    override fun observeAll(): Flow<List<Protocol>> = protocolDao.observeAll()

    override fun observeByDefect(defectId: Long): Flow<List<Protocol>> =
        protocolDao.observeByDefect(defectId)

    override fun observeWithEvents(id: Long): Flow<ProtocolWithEvents?> =
        protocolDao.observeWithEvents(id)

    override fun observeAllWithEvents(defectId: Long): Flow<List<ProtocolWithEvents>> =
        protocolDao.observeAllWithEvents(defectId)

    override suspend fun getById(id: Long): Protocol? = protocolDao.getById(id)

    override suspend fun getWithEvents(id: Long): ProtocolWithEvents? =
        protocolDao.getWithEvents(id)

    override suspend fun createForRange(
        defectId: Long,
        title: String,
        fromTimestamp: Long,
        toTimestamp: Long,
    ): Long = database.withTransaction {
        // Insert comes first because its returned row id is the protocolId every cross-reference
        // below needs. createdAt is read from now, which defaults to System.currentTimeMillis, and
        // each new protocol starts as DRAFT.
        val protocolId = protocolDao.insert(
            Protocol(
                defectId = defectId,
                title = title,
                fromTimestamp = fromTimestamp,
                toTimestamp = toTimestamp,
                createdAt = now(),
                status = ProtocolStatus.DRAFT,
            )
        )

        val events = eventDao.getByDefectInRange(defectId, fromTimestamp, toTimestamp)
        // Links all events found in the range at once: protocol id 7 with events 3 and 5 gives
        // refs (7, 3) and (7, 5). An empty range passes an empty list, leaving the protocol with
        // no events.
        protocolDao.addEvents(
            events.map { ProtocolEventCrossRef(protocolId = protocolId, eventId = it.id) },
        )

        protocolId
    }

    override suspend fun refreshEvents(protocolId: Long) = database.withTransaction {
        // An unknown id ends the transaction early with nothing written.
        val protocol = protocolDao.getById(protocolId) ?: return@withTransaction
        // The range comes from the stored protocol, so defectId or timestamps changed through
        // update decide which events the refresh selects.
        val events = eventDao.getByDefectInRange(
            protocol.defectId,
            protocol.fromTimestamp,
            protocol.toTimestamp,
        )
        protocolDao.replaceEvents(protocolId, events.map { it.id })
    }

    override suspend fun addEvent(protocolId: Long, eventId: Long) {
        protocolDao.addEvent(ProtocolEventCrossRef(protocolId = protocolId, eventId = eventId))
    }

    override suspend fun removeEvent(protocolId: Long, eventId: Long) {
        protocolDao.removeEvent(ProtocolEventCrossRef(protocolId = protocolId, eventId = eventId))
    }

    override suspend fun update(protocol: Protocol) = protocolDao.update(protocol)

    override suspend fun updateStatus(id: Long, status: ProtocolStatus) {
        protocolDao.updateStatus(id, status)
    }

    override suspend fun delete(protocol: Protocol) = protocolDao.delete(protocol)
}
