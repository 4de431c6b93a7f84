/*
 * Gives the rest of the app access to stored defects by passing each call straight to DefectDao,
 * adding no caching or extra logic of its own. Reads come in two forms: Flow-returning observe
 * methods for live data, and suspend get methods for single lookups. Writes are forwarded too,
 * except create, which builds the Defect entity itself from the caller's fields plus a timestamp
 * from the injected clock. The repository holds no state besides the DAO and that clock, so calls
 * may come in any order.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.dao.DefectDao
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.DefectStatus
import de.telvitec.fossyprotokoll.data.local.relation.DefectWithEvents
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of [DefectRepository].
 *
 * [create] sets `createdAt = now()` automatically — callers should not need to
 * supply timestamps.
 *
 * [now] is injectable and defaults to the system clock.
 */
class RoomDefectRepository(
    private val defectDao: DefectDao,
    private val now: () -> Long = { System.currentTimeMillis() }
) : DefectRepository {

    // The DAO's Flow is returned unchanged, so emission and threading are whatever the DAO
    // provides.
    override fun observeAll(): Flow<List<Defect>> =
        defectDao.observeAll()

    override fun observeByRentalUnit(rentalUnitId: Long): Flow<List<Defect>> =
        defectDao.observeByRentalUnit(rentalUnitId)

    // Both the rental unit and the status filter are passed to the DAO query, so only defects
    // matching both are meant to be emitted.
    override fun observeByRentalUnitAndStatus(
        rentalUnitId: Long,
        status: DefectStatus
    ): Flow<List<Defect>> =
        defectDao.observeByRentalUnitAndStatus(rentalUnitId, status)

    override fun observeById(id: Long): Flow<Defect?> =
        defectDao.observeById(id)

    override fun observeWithEvents(id: Long): Flow<DefectWithEvents?> =
        defectDao.observeWithEvents(id)

    override fun observeAllWithEvents(rentalUnitId: Long): Flow<List<DefectWithEvents>> =
        defectDao.observeAllWithEvents(rentalUnitId)

    override suspend fun getById(id: Long): Defect? =
        defectDao.getById(id)

    override suspend fun getWithEvents(id: Long): DefectWithEvents? =
        defectDao.getWithEvents(id)

    // Every new defect starts with status OPEN, whatever the caller intends. With now = { 1000L },
    // the stored createdAt is 1000. The result is the Long that defectDao.insert returns.
    override suspend fun create(
        rentalUnitId: Long,
        defectTypeCode: String,
        title: String,
        description: String?,
        landlordId: Long?
    ): Long =
        defectDao.insert(
            Defect(
                rentalUnitId = rentalUnitId,
                landlordId = landlordId,
                defectTypeCode = defectTypeCode,
                title = title,
                description = description,
                createdAt = now(),
                status = DefectStatus.OPEN
            )
        )

    // Writes the whole entity as given, so any field the caller left stale is stored as it is.
    override suspend fun update(defect: Defect) =
        defectDao.update(defect)

    // Changes a single column by id without loading the entity first; updateLandlord below works
    // the same way, and a null landlordId is passed on.
    override suspend fun updateStatus(id: Long, status: DefectStatus) =
        defectDao.updateStatus(id, status)

    override suspend fun updateLandlord(id: Long, landlordId: Long?) =
        defectDao.updateLandlord(id, landlordId)

    override suspend fun delete(defect: Defect) =
        defectDao.delete(defect)
}
