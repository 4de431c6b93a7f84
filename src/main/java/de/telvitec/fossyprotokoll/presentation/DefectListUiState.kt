/*
 * Defect list screen state; the defaults mean still loading, no unit, no defects.
 */
package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit

data class DefectListUiState(
    val isLoading: Boolean = true,
    val rentalUnit: RentalUnit? = null,
    val defects: List<DefectListItem> = emptyList()
)
