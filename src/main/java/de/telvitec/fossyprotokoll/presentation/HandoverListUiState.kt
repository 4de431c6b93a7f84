/*
 * Immutable list-screen state holding protocols and adoptable defects, both empty while isLoading
 * starts true.
 */
package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol

data class HandoverListUiState(
    val isLoading: Boolean = true,
    val protocols: List<HandoverProtocol> = emptyList(),
    val adoptableDefects: List<Defect> = emptyList()
)
