/*
 * Room table rental_units holds one address per row, tied to a tenant by tenantId; description is
 * optional.
 */
package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "rental_units")
data class RentalUnit(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val tenantId: Long,
    val street: String,
    val zipCode: String,
    val city: String,
    val description: String? = null,
)
