/*
 * Room DAO for landlords. observeAll lists rows with isDefault set first, then by name, and
 * re-emits on change. The other methods read by id, or insert, update and delete whole rows
 * matched by primary key.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import kotlinx.coroutines.flow.Flow

@Dao
interface LandlordDao {
    @Query("SELECT * FROM landlords ORDER BY isDefault DESC, name ASC")
    fun observeAll(): Flow<List<Landlord>>

    @Query("SELECT * FROM landlords WHERE id = :id")
    suspend fun getById(id: Long): Landlord?

    @Insert
    suspend fun insert(landlord: Landlord): Long

    @Update
    suspend fun update(landlord: Landlord)

    @Delete
    suspend fun delete(landlord: Landlord)
}
