package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.entity.DefectType

import kotlinx.coroutines.flow.Flow

interface DefectTypeRepository {
    fun observeAll(): Flow<List<DefectType>>
    /**
     * This is the same code that DefectRepository.create takes as defectTypeCode.
     */
    suspend fun getByCode(code: String): DefectType?

    suspend fun create(type: DefectType)
    suspend fun update(type: DefectType)
    suspend fun delete(type: DefectType)

    /**
     * Stellt sicher, dass alle Standard-Mangeltypen mindestens einmal in der
     * DB stehen.
     */
    suspend fun ensureDefaultsExist()
}
