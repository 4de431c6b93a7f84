/*
 * Joins all rental units, this unit's defects and all defect types into one list state, exposed as
 * a StateFlow in the view model's scope; deletions go straight to the defect repository.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.DefectTypeRepository
import de.telvitec.fossyprotokoll.data.repository.RentalUnitRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DefectListViewModel(
    savedStateHandle: SavedStateHandle,
    rentalUnitRepository: RentalUnitRepository,
    private val defectRepository: DefectRepository,
    defectTypeRepository: DefectTypeRepository,
) : ViewModel() {

    /**
     * Throws if the navigation argument is missing; reading it as Number accepts either an Int or
     * a Long.
     */
    val rentalUnitId: Long = checkNotNull(savedStateHandle.get<Number>("rentalUnitId")).toLong()

    /**
     * combine emits only after each source has emitted once, so isLoading stays true until then;
     * rentalUnit is null when no unit has this id.
     */
    val uiState: StateFlow<DefectListUiState> = combine(
        rentalUnitRepository.observeAll().map { units -> units.find { it.id == rentalUnitId } },
        defectRepository.observeByRentalUnit(rentalUnitId),
        defectTypeRepository.observeAll(),
    ) { rentalUnit, defects, defectTypes ->
        val typeMap = defectTypes.associate { it.code to it.label }
        // Unknown codes fall back to the raw code: code "X" with no type entry shows "X".
        DefectListUiState(
            isLoading = false,
            rentalUnit = rentalUnit,
            defects = defects.map { defect ->
                DefectListItem(
                    defect = defect,
                    typeLabel = typeMap[defect.defectTypeCode] ?: defect.defectTypeCode
                )
            }
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS),
        initialValue = DefectListUiState()
    )

    fun deleteDefect(defect: Defect) {
        viewModelScope.launch { defectRepository.delete(defect) }
    }
}
