/*
 * Runs the form for creating or editing a defect. Ids come from the saved state, and an existing
 * defect is loaded once into the form state. Defect types and landlords are exposed as lists that
 * start empty. Each change handler replaces one field of DefectFormState. save then either creates
 * a defect or writes an updated copy of the stored one, and marks the form saved.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.telvitec.fossyprotokoll.data.local.entity.DefectType
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.DefectTypeRepository
import de.telvitec.fossyprotokoll.data.repository.LandlordRepository
import de.telvitec.fossyprotokoll.ui.navigation.NEW_ENTITY_ID

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class DefectFormViewModel(
    savedStateHandle: SavedStateHandle,
    private val defectRepository: DefectRepository,
    defectTypeRepository: DefectTypeRepository,
    landlordRepository: LandlordRepository
) : ViewModel() {

    /**
     * Edit mode is fixed here: a missing id, or one equal to NEW_ENTITY_ID, means a new defect.
     */
    private val defectId: Long = savedStateHandle["defectId"] ?: NEW_ENTITY_ID
    /**
     * This is a var because loading an existing defect overwrites it with that defect's rental
     * unit, so create only ever uses the id passed in.
     */
    private var rentalUnitId: Long = savedStateHandle["rentalUnitId"] ?: NEW_ENTITY_ID

    /**
     * Collection stays active for FLOW_STOP_TIMEOUT_MILLIS after the last collector leaves, and
     * holds an empty list until the first emission.
     */
    val defectTypes: StateFlow<List<DefectType>> = defectTypeRepository.observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS), emptyList())

    val landlords: StateFlow<List<Landlord>> = landlordRepository.observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS), emptyList())

    /**
     * isEditing is derived once from the id and never changes afterwards.
     */
    private val _formState = MutableStateFlow(DefectFormState(isEditing = defectId != NEW_ENTITY_ID))
    val formState: StateFlow<DefectFormState> = _formState.asStateFlow()

    init {
        if (defectId != NEW_ENTITY_ID) {
            viewModelScope.launch {
                // If no defect has this id, the form keeps its blank defaults while isEditing
                // stays true.
                val existing = defectRepository.getById(defectId) ?: return@launch
                rentalUnitId = existing.rentalUnitId
                _formState.update {
                    // A null description shows as an empty field, and save turns empty text back
                    // into null.
                    it.copy(
                        title = existing.title,
                        description = existing.description ?: "",
                        selectedTypeCode = existing.defectTypeCode,
                        selectedLandlordId = existing.landlordId
                    )
                }
            }
        }
    }

    fun onTitleChange(value: String) = _formState.update { it.copy(title = value) }
    fun onDescriptionChange(value: String) = _formState.update { it.copy(description = value) }
    fun onTypeSelected(code: String?) = _formState.update { it.copy(selectedTypeCode = code) }
    fun onLandlordSelected(landlordId: Long?) = _formState.update { it.copy(selectedLandlordId = landlordId) }

    fun save() {
        val state = _formState.value
        // Stops an invalid form or a repeated call. isSaving is set before the coroutine starts,
        // so a second tap returns here.
        if (!state.isValid || state.isSaving) return
        _formState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            // A description of only spaces trims to nothing and is stored as null.
            val desc = state.description.trim().ifEmpty { null }
            if (defectId == NEW_ENTITY_ID) {
                defectRepository.create(
                    rentalUnitId = rentalUnitId,
                    defectTypeCode = requireNotNull(state.selectedTypeCode),
                    title = state.title.trim(),
                    description = desc,
                    landlordId = state.selectedLandlordId
                )
            } else {
                // The stored row is read again, so copy keeps the fields the form does not edit,
                // such as rentalUnitId.
                val existing = defectRepository.getById(defectId)
                if (existing != null) {
                    defectRepository.update(
                        existing.copy(
                            landlordId = state.selectedLandlordId,
                            defectTypeCode = requireNotNull(state.selectedTypeCode),
                            title = state.title.trim(),
                            description = desc
                        )
                    )
                }
            }
            // This runs only after the repository call returns, so isSaved true means the write
            // step has finished.
            _formState.update { it.copy(isSaving = false, isSaved = true) }
        }
    }
}
