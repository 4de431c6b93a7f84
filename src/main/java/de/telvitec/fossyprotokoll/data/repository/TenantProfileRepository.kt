/*
 * Declares tenant profile access: a Flow of all profiles, lookup by id that may yield null,
 * creation returning a Long, and update and delete of a given profile.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile
import kotlinx.coroutines.flow.Flow

/**
 * Access to [TenantProfile] for creating and managing tenant records.
 */
interface TenantProfileRepository {

    fun observeAll(): Flow<List<TenantProfile>>

    suspend fun getById(id: Long): TenantProfile?

    suspend fun create(displayName: String, email: String? = null): Long

    suspend fun update(profile: TenantProfile)

    suspend fun delete(profile: TenantProfile)
}
