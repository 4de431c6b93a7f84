/*
 * Holds tenant name and email plus four item counts, defaulting to empty strings and zero.
 */
package de.telvitec.fossyprotokoll.presentation

data class SettingsUiState(
    val tenantName: String = "",
    val tenantEmail: String = "",
    val rentalUnitCount: Int = 0,
    val landlordCount: Int = 0,
    val defectCount: Int = 0,
    val photoCount: Int = 0,
)
