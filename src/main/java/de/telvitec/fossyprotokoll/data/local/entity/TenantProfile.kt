package de.telvitec.fossyprotokoll.data.local.entity

/**
 * displayName is required, while email may be absent and defaults to null.
 */
data class TenantProfile(
    val id: Long = 0,
    val displayName: String,
    val email: String? = null,
)
