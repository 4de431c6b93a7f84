/*
 * Room DAO for the defect type catalogue. Reads see only rows with isActive = 1, so a deactivated
 * type disappears from observeAll and getByCode without being deleted.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import de.telvitec.fossyprotokoll.data.local.entity.DefectType
import kotlinx.coroutines.flow.Flow

@Dao
interface DefectTypeDao {
    @Query("SELECT * FROM defect_types WHERE isActive = 1 ORDER BY sortOrder ASC")
    fun observeAll(): Flow<List<DefectType>>

    @Query("SELECT * FROM defect_types WHERE code = :code AND isActive = 1")
    suspend fun getByCode(code: String): DefectType?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(types: List<DefectType>)

    /**
     * REPLACE deletes any row with the same key and inserts this one, so a repeated insert
     * overwrites the row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(type: DefectType)

    @Update
    suspend fun update(type: DefectType)

    @Delete
    suspend fun delete(type: DefectType)
}
