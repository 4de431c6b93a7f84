/*
 * Room table tenant_profiles; an id of 0 lets Room generate the primary key.
 */
package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tenant_profiles")
data class TenantProfile(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val displayName: String,
    val email: String? = null,
)
