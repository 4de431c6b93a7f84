package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile

/** UI-State des Home-Überblicks. */
data class HomeUiState(
    val isLoading: Boolean = true,
    /** Mieterdaten; `null` solange noch kein Profil angelegt ist. */
    val tenantProfile: TenantProfile? = null,
    val rentalUnits: List<RentalUnit> = emptyList(),
    /** Anzahl der Defekte je Objekt aus `rentalUnits`. */
    val defectCountByUnit: Map<Long, Int> = emptyMap(),
) {
    /** Defekte gesamt über alle Objekte. */
    val defectCount: Int get() = defectCountByUnit.values.sum()
    /** Erststart: erst nach dem Laden sinnvoll — sonst blitzt kurz das Onboarding auf. */
    val needsOnboarding: Boolean get() = !isLoading && tenantProfile == null
}
