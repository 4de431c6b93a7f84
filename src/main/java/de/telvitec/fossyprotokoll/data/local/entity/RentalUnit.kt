package de.telvitec.fossyprotokoll.data.local.entity

/**
 * zipCode is a String, so leading zeros survive; description defaults to null.
 */
data class RentalUnit(
    val id: Long = 0,
    val tenantId: Long,
    val street: String,
    val zipCode: String,
    val city: String,
    val description: String? = null,
)
