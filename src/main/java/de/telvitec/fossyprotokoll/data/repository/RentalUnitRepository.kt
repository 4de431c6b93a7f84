/*
 * Declares the rental unit contract: Flows of all units or of one tenant's units, plus suspend
 * lookup by id, creation for a tenant from address fields with an optional description, update and
 * delete.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit

import kotlinx.coroutines.flow.Flow

interface RentalUnitRepository {
    fun observeAll(): Flow<List<RentalUnit>>
    fun observeByTenant(tenantId: Long): Flow<List<RentalUnit>>
    suspend fun getById(id: Long): RentalUnit?
    /** Liefert die neue Mieteinheit-ID. */
    suspend fun create(
        tenantId: Long,
        street: String,
        zipCode: String,
        city: String,
        description: String? = null,
    ): Long
    suspend fun update(rentalUnit: RentalUnit)
    suspend fun delete(rentalUnit: RentalUnit)
}
