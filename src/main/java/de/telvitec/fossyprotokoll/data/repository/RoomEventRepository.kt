/*
 * Stores and reads the events that belong to a defect by forwarding each call to EventDao. Lookups
 * are keyed by defectId, either as a live Flow, as a count, or as a one-shot list. Writes pass
 * single events or batches straight through, and it keeps no state besides the DAO.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.dao.EventDao
import de.telvitec.fossyprotokoll.data.local.entity.Event
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of [EventRepository].
 */
class RoomEventRepository(
    private val eventDao: EventDao
) : EventRepository {

    override fun observeByDefect(defectId: Long): Flow<List<Event>> =
        eventDao.observeByDefect(defectId)

    /**
     * Emits an Int count, so a caller can track how many events a defect has without loading the
     * event list.
     */
    override fun observeCountByDefect(defectId: Long): Flow<Int> =
        eventDao.observeCountByDefect(defectId)

    override suspend fun getById(id: Long): Event? =
        eventDao.getById(id)

    override suspend fun getByDefect(defectId: Long): List<Event> =
        eventDao.getByDefect(defectId)

    /**
     * Both timestamps are passed on in the order from, to. Whether the bounds are inclusive is set
     * by the DAO query.
     */
    override suspend fun getByDefectInRange(
        defectId: Long,
        fromTimestamp: Long,
        toTimestamp: Long
    ): List<Event> =
        eventDao.getByDefectInRange(defectId, fromTimestamp, toTimestamp)

    override suspend fun add(event: Event): Long =
        eventDao.insert(event)

    /**
     * Returns the Long list from eventDao.insertAll for the whole batch.
     */
    override suspend fun addAll(events: List<Event>): List<Long> =
        eventDao.insertAll(events)

    override suspend fun update(event: Event) =
        eventDao.update(event)

    override suspend fun delete(event: Event) =
        eventDao.delete(event)

    /**
     * Removes events by defectId without loading them first.
     */
    override suspend fun deleteByDefect(defectId: Long) =
        eventDao.deleteByDefect(defectId)
}
