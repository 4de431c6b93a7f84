/*
 * Room DAO for tenant profiles. observeAll re-emits the list on every table change, and getById
 * returns null for an unknown id. insert returns the new row id, while update and delete match the
 * stored row by primary key.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile
import kotlinx.coroutines.flow.Flow

@Dao
interface TenantProfileDao {
    /**
     * Alphabetical by name.
     */
    @Query("SELECT * FROM tenant_profiles ORDER BY displayName ASC")
    fun observeAll(): Flow<List<TenantProfile>>

    @Query("SELECT * FROM tenant_profiles WHERE id = :id")
    suspend fun getById(id: Long): TenantProfile?

    @Insert
    suspend fun insert(profile: TenantProfile): Long

    @Update
    suspend fun update(profile: TenantProfile)

    @Delete
    suspend fun delete(profile: TenantProfile)
}
