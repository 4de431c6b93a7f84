/*
 * Backs TenantProfileRepository with TenantProfileDao, forwarding each call and returning its
 * result unchanged.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.dao.TenantProfileDao
import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile
import kotlinx.coroutines.flow.Flow

/**
 * Room-backed implementation of [TenantProfileRepository].
 */
class RoomTenantProfileRepository(
    private val tenantProfileDao: TenantProfileDao,
) : TenantProfileRepository {

    override fun observeAll(): Flow<List<TenantProfile>> = tenantProfileDao.observeAll()

    override suspend fun getById(id: Long): TenantProfile? =
        tenantProfileDao.getById(id)

    /**
     * Builds a TenantProfile from the name and optional email, setting no id, and returns the Long
     * from TenantProfileDao.insert; interface callers may omit email, which then arrives here as
     * null.
     */
    override suspend fun create(displayName: String, email: String?): Long =
        tenantProfileDao.insert(TenantProfile(displayName = displayName, email = email))

    override suspend fun update(profile: TenantProfile) =
        tenantProfileDao.update(profile)

    override suspend fun delete(profile: TenantProfile) =
        tenantProfileDao.delete(profile)
}
