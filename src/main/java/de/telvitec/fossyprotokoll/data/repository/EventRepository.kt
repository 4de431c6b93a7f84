/*
 * Declares the data contract for events that belong to a defect. Reads come as Flows for
 * observation or as one-shot suspend lookups by defect, id or timestamp range, and writes cover
 * single or bulk insert, update and deletion.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.entity.Event

import kotlinx.coroutines.flow.Flow

interface EventRepository {
    fun observeByDefect(defectId: Long): Flow<List<Event>>
    fun observeCountByDefect(defectId: Long): Flow<Int>
    suspend fun getByDefect(defectId: Long): List<Event>
    suspend fun getById(id: Long): Event?

    /**
     * Events eines Mangels, deren `timestamp` im Zeitraum
     * `[fromTimestamp, toTimestamp]` liegt.
     */
    suspend fun getByDefectInRange(defectId: Long, fromTimestamp: Long, toTimestamp: Long): List<Event>
    suspend fun add(event: Event): Long

    /** Bulk-Insert. Liefert die neuen Row-IDs. */
    suspend fun addAll(events: List<Event>): List<Long>
    suspend fun update(event: Event)
    suspend fun delete(event: Event)
    /**
     * Clears all events of one defect in a single call, where delete removes exactly one given
     * event.
     */
    suspend fun deleteByDefect(defectId: Long)
}
