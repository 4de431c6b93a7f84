/*
 * Room DAO for photos. A photo can belong to a defect directly through defectId, or to events
 * through the event_photo_cross_ref table. All lists sort by capturedAt and then id, so photos
 * with equal timestamps keep a stable order.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import de.telvitec.fossyprotokoll.data.local.entity.Photo
import kotlinx.coroutines.flow.Flow

@Dao
interface PhotoDao {
    /**
     * A photo belongs to the defect if it carries the defectId itself or is linked to an event of
     * that defect. DISTINCT removes the duplicate rows produced when a photo matches through
     * several events.
     */
    @Query(
        """
        SELECT DISTINCT p.* FROM photos p
        LEFT JOIN event_photo_cross_ref epr ON epr.photoId = p.id
        LEFT JOIN events e ON e.id = epr.eventId
        WHERE p.defectId = :defectId OR e.defectId = :defectId
        ORDER BY p.capturedAt ASC, p.id ASC
    """
    )
    fun observeByDefect(defectId: Long): Flow<List<Photo>>

    @Query(
        """
        SELECT p.* FROM photos p
        INNER JOIN event_photo_cross_ref epr ON epr.photoId = p.id
        WHERE epr.eventId = :eventId
        ORDER BY p.capturedAt ASC, p.id ASC
    """
    )
    fun observeByEvent(eventId: Long): Flow<List<Photo>>

    /**
     * Keeps only the defect's own photos that are linked to no event at all, including events of
     * other defects.
     */
    @Query(
        """
        SELECT p.* FROM photos p
        WHERE p.defectId = :defectId
        AND p.id NOT IN (SELECT photoId FROM event_photo_cross_ref)
        ORDER BY p.capturedAt ASC, p.id ASC
    """
    )
    fun observeDefectOnly(defectId: Long): Flow<List<Photo>>

    @Query("SELECT * FROM photos WHERE id = :id")
    suspend fun getById(id: Long): Photo?

    @Query("SELECT * FROM photos WHERE defectId = :defectId ORDER BY capturedAt ASC, id ASC")
    suspend fun getByDefect(defectId: Long): List<Photo>

    @Query("SELECT fileName FROM photos")
    suspend fun getAllFileNames(): List<String>

    @Insert
    suspend fun insert(photo: Photo): Long

    @Update
    suspend fun update(photo: Photo)

    @Delete
    suspend fun delete(photo: Photo)
}
