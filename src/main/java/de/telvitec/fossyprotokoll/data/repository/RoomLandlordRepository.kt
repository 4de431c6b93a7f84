/*
 * Exposes landlord records by passing each call straight to LandlordDao, without validation or
 * trimming.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.dao.LandlordDao
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import kotlinx.coroutines.flow.Flow

/** Room-backed [LandlordRepository] delegating to [LandlordDao]. */
class RoomLandlordRepository(
    private val landlordDao: LandlordDao,
) : LandlordRepository {
    override fun observeAll(): Flow<List<Landlord>> = landlordDao.observeAll()

    override suspend fun getById(id: Long): Landlord? = landlordDao.getById(id)

    /**
     * Fields are stored exactly as given, and the returned value is the id produced by the DAO
     * insert.
     */
    override suspend fun create(
        name: String,
        street: String,
        zipCode: String,
        city: String,
        email: String?,
    ): Long = landlordDao.insert(Landlord(name = name, street = street, zipCode = zipCode, city = city, email = email))

    override suspend fun update(landlord: Landlord) = landlordDao.update(landlord)

    override suspend fun delete(landlord: Landlord) = landlordDao.delete(landlord)
}
