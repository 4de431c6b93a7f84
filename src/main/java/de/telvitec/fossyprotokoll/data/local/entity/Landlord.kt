/*
 * Room entity storing a landlord's name, postal address and optional email.
 */
package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A protocol that references a deleted landlord is kept, with its landlordId set to null.
 */
@Entity(tableName = "landlord")
data class Landlord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val street: String,
    val zipCode: String,
    val city: String,
    val email: String? = null
)
