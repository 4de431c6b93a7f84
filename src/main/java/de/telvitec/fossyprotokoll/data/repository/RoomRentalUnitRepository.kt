/*
 * Backs RentalUnitRepository with RentalUnitDao alone: each method hands its argument to the
 * matching DAO call and returns the DAO's result, with no transaction or extra checks.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.dao.RentalUnitDao
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import kotlinx.coroutines.flow.Flow

/**
 * Room-backed implementation of [RentalUnitRepository].
 */
class RoomRentalUnitRepository(
    private val rentalUnitDao: RentalUnitDao,
) : RentalUnitRepository {

    override fun observeAll(): Flow<List<RentalUnit>> = rentalUnitDao.observeAll()

    override fun observeByTenant(tenantId: Long): Flow<List<RentalUnit>> =
        rentalUnitDao.observeByTenant(tenantId)

    override suspend fun getById(id: Long): RentalUnit? =
        rentalUnitDao.getById(id)

    /**
     * Builds a RentalUnit from the given fields, setting no id, and returns the Long that
     * RentalUnitDao.insert produces; a null description is passed through as given.
     */
    override suspend fun create(
        tenantId: Long,
        street: String,
        zipCode: String,
        city: String,
        description: String?,
    ): Long = rentalUnitDao.insert(
        RentalUnit(
            tenantId = tenantId,
            street = street,
            zipCode = zipCode,
            city = city,
            description = description,
        )
    )

    override suspend fun update(rentalUnit: RentalUnit) =
        rentalUnitDao.update(rentalUnit)

    override suspend fun delete(rentalUnit: RentalUnit) =
        rentalUnitDao.delete(rentalUnit)
}
