/*
 * Merges tenant profiles, rental units and defects from three repositories into one home screen
 * state, and holds two editable forms whose input is written back through those repositories. The
 * screen state uses only the first profile, shows only the units it owns and counts defects per
 * unit id. Save methods read the latest screen state for the profile, so they do nothing until a
 * profile has arrived. Writes run in viewModelScope, and the combined flow shows their results
 * when the repositories emit again.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.RentalUnitRepository
import de.telvitec.fossyprotokoll.data.repository.TenantProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Keeps the upstream collection running for 5 seconds after the last subscriber leaves, so a
 * resubscription within that window reuses it instead of restarting all three repository flows.
 */
const val FLOW_STOP_TIMEOUT_MILLIS = 5_000L

class HomeViewModel(
    private val tenantProfileRepository: TenantProfileRepository,
    private val rentalUnitRepository: RentalUnitRepository,
    defectRepository: DefectRepository
) : ViewModel() {
    /**
     * Emits only after each of the three sources has emitted once; until then subscribers get the
     * initialValue HomeUiState().
     */
    val uiState: StateFlow<HomeUiState> = combine(
        tenantProfileRepository.observeAll(),
        rentalUnitRepository.observeAll(),
        defectRepository.observeAll()
    ) { profiles, rentalUnits, defects ->
        val tenantProfile = profiles.firstOrNull()
        // Without a profile the unit list is empty even if units exist. Defects on units 3, 3 and
        // 5 give {3=2, 5=1}, and units without defects have no key.
        HomeUiState(
            isLoading = false,
            tenantProfile = tenantProfile,
            rentalUnits = if (tenantProfile == null) emptyList() else {
                rentalUnits.filter { it.tenantId == tenantProfile.id }
            },
            defectCountByUnit = defects.groupingBy { it.rentalUnitId }.eachCount()
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS),
        initialValue = HomeUiState()
    )

    /**
     * editingId in this form decides whether saveRentalUnit creates a unit or updates one.
     */
    private val _formState = MutableStateFlow(RentalUnitFormState())
    val formState = _formState.asStateFlow()

    private val _tenantFormState = MutableStateFlow(TenantFormState())
    val tenantFormState = _tenantFormState.asStateFlow()

    fun onStreetChange(value: String) = _formState.update { it.copy(street = value) }
    fun onZipCodeChange(value: String) = _formState.update { it.copy(zipCode = value) }
    fun onCityChange(value: String) = _formState.update { it.copy(city = value) }
    fun onDescriptionChange(value: String) = _formState.update { it.copy(description = value) }

    fun startCreatingRentalUnit() {
        _formState.value = RentalUnitFormState()
    }

    /**
     * A null description becomes an empty string so the form always holds text.
     */
    fun startEditingRentalUnit(rentalUnit: RentalUnit) {
        _formState.value = RentalUnitFormState(
            street = rentalUnit.street,
            zipCode = rentalUnit.zipCode,
            city = rentalUnit.city,
            description = rentalUnit.description.orEmpty(),
            editingId = rentalUnit.id
        )
    }

    fun saveRentalUnit() {
        // Returns without feedback when there is no profile or the form is invalid. The form is
        // read before launching, so later edits do not change this save.
        val tenantId = uiState.value.tenantProfile?.id ?: return
        val form = _formState.value
        if (!form.isValid) return

        viewModelScope.launch {
            // Blank input such as "  " is stored as null, not as an empty string.
            val description = form.description.trim().ifEmpty { null }
            val editingId = form.editingId

            if (editingId == null) {
                rentalUnitRepository.create(
                    tenantId = tenantId,
                    street = form.street.trim(),
                    zipCode = form.zipCode.trim(),
                    city = form.city.trim(),
                    description = description
                )
            } else {
                // Re-reads the stored unit and copies in only the edited fields, so its other
                // columns keep their stored values. If the unit no longer exists, nothing is
                // written, but the form is still reset.
                val existing = rentalUnitRepository.getById(editingId)
                if (existing != null) {
                    rentalUnitRepository.update(
                        existing.copy(
                            street = form.street.trim(),
                            zipCode = form.zipCode.trim(),
                            city = form.city.trim(),
                            description = description
                        )
                    )
                }
            }
            // Runs only after the write returns, so the form is not cleared before the save
            // completes.
            _formState.value = RentalUnitFormState()
        }
    }

    fun resetForm() {
        _formState.value = RentalUnitFormState()
    }

    fun deleteRentalUnit(rentalUnit: RentalUnit) {
        viewModelScope.launch {
            rentalUnitRepository.delete(rentalUnit)
        }
    }

    fun onTenantNameChange(value: String) = _tenantFormState.update { it.copy(displayName = value) }
    fun onTenantEmailChange(value: String) = _tenantFormState.update { it.copy(email = value) }

    fun startEditingTenantProfile() {
        // Fills the form from the current profile and does nothing if there is none.
        val profile = uiState.value.tenantProfile ?: return
        _tenantFormState.value = TenantFormState(
            displayName = profile.displayName,
            email = profile.email.orEmpty()
        )
    }

    fun saveTenantProfile() {
        val profile = uiState.value.tenantProfile ?: return
        val form = _tenantFormState.value
        if (!form.isValid) return
        viewModelScope.launch {
            // A trimmed empty email is stored as null, like the unit description.
            val email = form.email.trim()
            val updatedProfile = profile.copy(
                displayName = form.displayName.trim(),
                email = if (email.isEmpty()) null else email
            )
            tenantProfileRepository.update(updatedProfile)
        }
    }

    fun createTenantProfile(displayName: String) {
        // Blank names such as "   " are ignored. Other names are trimmed before storing.
        if (displayName.isBlank()) {
            return
        }
        viewModelScope.launch {
            tenantProfileRepository.create(displayName = displayName.trim())
        }
    }
}
