package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.DefectStatus
import de.telvitec.fossyprotokoll.data.local.relation.DefectWithEvents

import kotlinx.coroutines.flow.Flow

/**
 * Flow methods keep delivering changes, while suspend getters read once.
 */
interface DefectRepository {
    fun observeAll(): Flow<List<Defect>>
    fun observeByRentalUnit(rentalUnitId: Long): Flow<List<Defect>>
    fun observeByRentalUnitAndStatus(
        rentalUnitId: Long,
        status: DefectStatus,
    ): Flow<List<Defect>>
    /**
     * The result is nullable, so callers must handle an absent defect.
     */
    fun observeById(id: Long): Flow<Defect?>
    suspend fun getById(id: Long): Defect?

    fun observeWithEvents(id: Long): Flow<DefectWithEvents?>

    /** One-shot-Variante von [observeWithEvents]. */
    suspend fun getWithEvents(id: Long): DefectWithEvents?

    /**
     * Liefert alle Mangel einer Mieteinheit zusammen mit ihren Events.
     * Jeder Defect-Eintrag enthaelt seine eigene Liste an Events.
     */
    fun observeAllWithEvents(rentalUnitId: Long): Flow<List<DefectWithEvents>>

    /** Liefert die neue Mangel-ID. */
    suspend fun create(
        rentalUnitId: Long,
        defectTypeCode: String,
        title: String,
        description: String? = null,
        landlordId: Long? = null,
    ): Long

    /**
     * Writes the whole entity, while updateLandlord and updateStatus change a single field by id.
     */
    suspend fun update(defect: Defect)

    /** Setzt nur den Vermieter eines Mangels. */
    suspend fun updateLandlord(id: Long, landlordId: Long?)

    /**
     * Needs only the id, not a loaded Defect.
     */
    suspend fun updateStatus(id: Long, status: DefectStatus)

    suspend fun delete(defect: Defect)
}
