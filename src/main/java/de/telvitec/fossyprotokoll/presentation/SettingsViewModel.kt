/*
 * Combines repository streams into one cached summary of tenant details and record counts, and
 * keeps a separate editable tenant form. The form is seeded from the summary by
 * startEditingTenantProfile, changed by the handlers, and written to the first stored profile by
 * saveTenantProfile.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.LandlordRepository
import de.telvitec.fossyprotokoll.data.repository.PhotoRepository
import de.telvitec.fossyprotokoll.data.repository.RentalUnitRepository
import de.telvitec.fossyprotokoll.data.repository.TenantProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val tenantProfileRepository: TenantProfileRepository,
    rentalUnitRepository: RentalUnitRepository,
    landlordRepository: LandlordRepository,
    private val defectRepository: DefectRepository,
    photoRepository: PhotoRepository
) : ViewModel() {

    /**
     * Total photos across all defects; flatMapLatest resubscribes to the per-defect photo streams
     * whenever the defect list changes, e.g. defects with 3 and 2 photos give 5.
     */
    private val photoCount = defectRepository.observeAll().flatMapLatest { defects ->
        if (defects.isEmpty()) {
            // combine over no flows emits nothing, so an explicit 0 lets uiState still emit when
            // there are no defects.
            kotlinx.coroutines.flow.flowOf(0)
        } else {
            defects.map { defect ->
                photoRepository.observeAllForDefect(defect.id)
            }.let { flows ->
                combine(*flows.toTypedArray()) { photoGroups ->
                    photoGroups.sumOf { it.size }
                }
            }
        }
    }

    /**
     * Emits only once all five sources have produced a value; until then collectors see the
     * default SettingsUiState. Only the first tenant profile is shown.
     */
    val uiState = combine(
        tenantProfileRepository.observeAll(),
        rentalUnitRepository.observeAll(),
        landlordRepository.observeAll(),
        defectRepository.observeAll(),
        photoCount
    ) { tenantProfiles, rentalUnits, landlords, defects, totalPhotos ->
        val profile = tenantProfiles.firstOrNull()
        SettingsUiState(
            tenantName = profile?.displayName.orEmpty(),
            tenantEmail = profile?.email.orEmpty(),
            rentalUnitCount = rentalUnits.size,
            landlordCount = landlords.size,
            defectCount = defects.size,
            photoCount = totalPhotos
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS),
        initialValue = SettingsUiState()
    )

    private val _tenantForm = MutableStateFlow(TenantFormState())
    val tenantForm: StateFlow<TenantFormState> = _tenantForm.asStateFlow()

    fun onTenantNameChange(value: String) {
        _tenantForm.update { it.copy(displayName = value) }
    }

    fun onTenantEmailChange(value: String) {
        _tenantForm.update { it.copy(email = value) }
    }

    /**
     * Reads the current summary snapshot, so before uiState's first emission the form is seeded
     * from the default state.
     */
    fun startEditingTenantProfile() {
        _tenantForm.value = TenantFormState(
            displayName = uiState.value.tenantName,
            email = uiState.value.tenantEmail
        )
    }

    fun saveTenantProfile() {
        val form = _tenantForm.value
        if (!form.isValid) return

        viewModelScope.launch {
            // Only an existing first profile is updated; with none stored, the save does nothing.
            val existing = tenantProfileRepository.observeAll().first().firstOrNull() ?: return@launch
            // Name and email are trimmed, and an email that is blank after trimming is stored as
            // null.
            tenantProfileRepository.update(
                existing.copy(
                    displayName = form.displayName.trim(),
                    email = form.email.trim().ifEmpty { null }
                )
            )
        }
    }
}
