/*
 * Drives the landlord form. The landlord id from saved state picks create or edit mode, both at
 * construction and in save. In edit mode an existing landlord is loaded into formState; each edit
 * handler then updates one field, and save writes the trimmed values through the repository. The
 * screen observes formState and can react once isSaved becomes true.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.repository.LandlordRepository
import de.telvitec.fossyprotokoll.ui.navigation.NEW_ENTITY_ID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LandlordFormViewModel(
    savedStateHandle: SavedStateHandle,
    private val landlordRepository: LandlordRepository
) : ViewModel() {

    /**
     * A missing key falls back to NEW_ENTITY_ID, which puts the form in create mode.
     */
    private val landlordId: Long = savedStateHandle["landlordId"] ?: NEW_ENTITY_ID

    private val _formState = MutableStateFlow(LandlordFormState(isEditing = landlordId != NEW_ENTITY_ID))
    val formState: StateFlow<LandlordFormState> = _formState.asStateFlow()

    init {
        if (landlordId != NEW_ENTITY_ID) {
            viewModelScope.launch {
                // If no landlord exists for the id, the form stays blank but remains in edit mode.
                val landlord = landlordRepository.getById(landlordId) ?: return@launch
                _formState.update {
                    it.copy(
                        name = landlord.name,
                        street = landlord.street,
                        zipCode = landlord.zipCode,
                        city = landlord.city,
                        email = landlord.email ?: ""
                    )
                }
            }
        }
    }

    fun onNameChange(value: String) = _formState.update { it.copy(name = value) }
    fun onStreetChange(value: String) = _formState.update { it.copy(street = value) }
    fun onZipCodeChange(value: String) = _formState.update { it.copy(zipCode = value) }
    fun onCityChange(value: String) = _formState.update { it.copy(city = value) }
    fun onEmailChange(value: String) = _formState.update { it.copy(email = value) }

    fun save() {
        val state = _formState.value
        // The isSaving check ignores repeated taps while a save is running; invalid input returns
        // without any feedback.
        if (!state.isValid || state.isSaving) return

        _formState.update { it.copy(isSaving = true) }

        viewModelScope.launch {
            // A blank or whitespace-only email is stored as null rather than as an empty string.
            val email = state.email.trim().ifEmpty { null }
            if (landlordId == NEW_ENTITY_ID) {
                landlordRepository.create(
                    name = state.name.trim(),
                    street = state.street.trim(),
                    zipCode = state.zipCode.trim(),
                    city = state.city.trim(),
                    email = email
                )
            } else {
                // The entity is reloaded so fields the form doesn't edit keep their stored values;
                // if no landlord is found, nothing is written.
                landlordRepository.getById(landlordId)?.let { existing ->
                    landlordRepository.update(
                        existing.copy(
                            name = state.name.trim(),
                            street = state.street.trim(),
                            zipCode = state.zipCode.trim(),
                            city = state.city.trim(),
                            email = email
                        )
                    )
                }
            }
            // Runs after the repository calls return, so observers see isSaved only after that
            // work finishes.
            _formState.update { it.copy(isSaving = false, isSaved = true) }
        }
    }
}
