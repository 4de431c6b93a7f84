package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.data.local.entity.Landlord

// region ── Landlord Liste ─────────────────────────────────────────────────────────

data class LandlordListUiState(
    val isLoading: Boolean = true,
    val landlords: List<Landlord> = emptyList()
)

// endregion
