/*
 * Gives access to defect types by forwarding each call to DefectTypeDao, with codes as the lookup
 * key. It also lets the caller seed the built-in default types on demand.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.DefaultDefectTypes
import de.telvitec.fossyprotokoll.data.local.dao.DefectTypeDao
import de.telvitec.fossyprotokoll.data.local.entity.DefectType
import kotlinx.coroutines.flow.Flow

class RoomDefectTypeRepository(
    private val defectTypeDao: DefectTypeDao
) : DefectTypeRepository {

    override fun observeAll(): Flow<List<DefectType>> =
        defectTypeDao.observeAll()

    override suspend fun getByCode(code: String): DefectType? =
        defectTypeDao.getByCode(code)

    /**
     * Inserts the full DefaultDefectTypes.ALL list on every call. Whether existing rows with the
     * same codes are kept or replaced is set by the insertAll conflict handling.
     */
    override suspend fun ensureDefaultsExist() {
        defectTypeDao.insertAll(DefaultDefectTypes.ALL)
    }

    override suspend fun create(type: DefectType) =
        defectTypeDao.insert(type)

    override suspend fun update(type: DefectType) =
        defectTypeDao.update(type)

    override suspend fun delete(type: DefectType) =
        defectTypeDao.delete(type)
}
