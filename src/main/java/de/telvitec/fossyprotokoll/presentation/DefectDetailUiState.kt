/*
 * Holds what the defect detail screen shows: the defect, its type label, landlord and events, plus
 * a loading flag that starts true.
 */
package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.Landlord

data class DefectDetailUiState(
    val isLoading: Boolean = true,
    val defect: Defect? = null,
    val typeLabel: String = "",
    val landlord: Landlord? = null,
    val events: List<Event> = emptyList()
)
