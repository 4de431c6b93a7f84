/*
 * Room DAO for defects. Its list queries return Flows that Room re-emits whenever the table
 * changes, newest first by createdAt, and can be narrowed to one rental unit and optionally one
 * status. Single-row lookups come either as a one-time suspend read or as an observed Flow, and
 * both yield null when no row has the id. Writes either replace a whole Defect by primary key or
 * patch one column by id without loading the row first.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.DefectStatus
import de.telvitec.fossyprotokoll.data.local.relation.DefectWithEvents
import kotlinx.coroutines.flow.Flow

@Dao
interface DefectDao {

    @Query("SELECT * FROM defects ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<Defect>>

    @Query("SELECT * FROM defects WHERE rentalUnitId = :rentalUnitId ORDER BY createdAt DESC")
    fun observeByRentalUnit(rentalUnitId: Long): Flow<List<Defect>>

    @Query("SELECT * FROM defects WHERE rentalUnitId = :rentalUnitId AND status = :status ORDER BY createdAt DESC")
    fun observeByRentalUnitAndStatus(rentalUnitId: Long, status: DefectStatus): Flow<List<Defect>>

    @Query("SELECT * FROM defects WHERE id = :id")
    suspend fun getById(id: Long): Defect?

    @Query("SELECT * FROM defects WHERE id = :id")
    fun observeById(id: Long): Flow<Defect?>

    @Transaction
    @Query("SELECT * FROM defects WHERE id = :id")
    suspend fun getWithEvents(id: Long): DefectWithEvents?

    @Transaction
    @Query("SELECT * FROM defects WHERE id = :id")
    fun observeWithEvents(id: Long): Flow<DefectWithEvents?>

    @Transaction
    @Query("SELECT * FROM defects WHERE rentalUnitId = :rentalUnitId ORDER BY createdAt DESC")
    fun observeAllWithEvents(rentalUnitId: Long): Flow<List<DefectWithEvents>>

    @Insert
    suspend fun insert(defect: Defect): Long

    @Update
    suspend fun update(defect: Defect)

    @Delete
    suspend fun delete(defect: Defect)

    /**
     * Passing null for landlordId clears the link. An id with no matching row updates nothing and
     * raises no error.
     */
    @Query("UPDATE defects SET landlordId = :landlordId WHERE id = :id")
    suspend fun updateLandlord(id: Long, landlordId: Long?)

    @Query("UPDATE defects SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: Long, status: DefectStatus)
}
