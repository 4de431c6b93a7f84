/*
 * Room DAO for events, which are tied to a defect through defectId. Every list is sorted by
 * ascending timestampMillis, oldest first, whether it is observed as a Flow, fetched once, or
 * limited to a time window.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import de.telvitec.fossyprotokoll.data.local.entity.Event
import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao {
    @Query("SELECT * FROM events WHERE defectId = :defectId ORDER BY timestampMillis ASC")
    fun observeByDefect(defectId: Long): Flow<List<Event>>

    @Query("SELECT * FROM events WHERE defectId = :defectId ORDER BY timestampMillis ASC")
    suspend fun getByDefect(defectId: Long): List<Event>

    /**
     * Both bounds are inclusive, so from 1000 to 2000 matches events stamped exactly 1000 or 2000.
     * If from is greater than to, the list is empty.
     */
    @Query("SELECT * FROM events WHERE defectId = :defectId AND timestampMillis >= :fromTimestamp AND timestampMillis <= :toTimestamp ORDER BY timestampMillis ASC")
    suspend fun getByDefectInRange(defectId: Long, fromTimestamp: Long, toTimestamp: Long): List<Event>

    /**
     * The count is re-emitted whenever the events table changes. It is 0 for a defect with no
     * events.
     */
    @Query("SELECT COUNT(*) FROM events WHERE defectId = :defectId")
    fun observeCountByDefect(defectId: Long): Flow<Int>

    @Query("SELECT * FROM events WHERE id = :id")
    suspend fun getById(id: Long): Event?

    @Insert
    suspend fun insert(event: Event): Long

    @Insert
    suspend fun insertAll(events: List<Event>): List<Long>

    @Update
    suspend fun update(event: Event)

    @Delete
    suspend fun delete(event: Event)

    /**
     * Removes all events of the defect in one statement. A defect with no events leaves the table
     * unchanged.
     */
    @Query("DELETE FROM events WHERE defectId = :defectId")
    suspend fun deleteByDefect(defectId: Long)
}
