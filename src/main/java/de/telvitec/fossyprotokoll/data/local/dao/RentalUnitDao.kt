/*
 * Room DAO for rental units. Both list queries order by street ascending and re-emit when the
 * table changes, and observeByTenant narrows the list to units whose tenantId matches.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import kotlinx.coroutines.flow.Flow

@Dao
interface RentalUnitDao {
    /**
     * Sorted by street.
     */
    @Query("SELECT * FROM rental_units ORDER BY street ASC")
    fun observeAll(): Flow<List<RentalUnit>>

    @Query("SELECT * FROM rental_units WHERE id = :id")
    suspend fun getById(id: Long): RentalUnit?

    @Query("SELECT * FROM rental_units WHERE tenantId = :tenantId ORDER BY street ASC")
    fun observeByTenant(tenantId: Long): Flow<List<RentalUnit>>

    /**
     * Returns the new row id, which getById accepts.
     */
    @Insert
    suspend fun insert(rentalUnit: RentalUnit): Long

    @Update
    suspend fun update(rentalUnit: RentalUnit)

    @Delete
    suspend fun delete(rentalUnit: RentalUnit)
}
