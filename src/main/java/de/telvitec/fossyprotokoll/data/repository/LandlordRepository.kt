/*
 * Declares the landlord contract: a Flow of all landlords, plus suspend lookup by id, creation
 * from address fields with an optional e-mail, update and delete.
 */
package de.telvitec.fossyprotokoll.data.repository

import de.telvitec.fossyprotokoll.data.local.entity.Landlord

import kotlinx.coroutines.flow.Flow

interface LandlordRepository {
    fun observeAll(): Flow<List<Landlord>>
    suspend fun getById(id: Long): Landlord?
    /** Liefert die neue Landlord-ID. */
    suspend fun create(
        name: String,
        street: String,
        zipCode: String,
        city: String,
        email: String? = null,
    ): Long
    suspend fun update(landlord: Landlord)
    suspend fun delete(landlord: Landlord)
}
