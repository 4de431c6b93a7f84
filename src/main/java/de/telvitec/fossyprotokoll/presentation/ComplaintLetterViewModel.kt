/*
 * Builds the live preview of a complaint letter for one defect, whose id comes from the saved
 * state. Repository flows for the defect with its events, defect types, landlords and photos are
 * merged into sources. Sources are then combined with the editable form state. On each emission
 * the code resolves the rental unit, landlord, type label, tenant and photo file paths into a
 * ComplaintLetterDocument and renders it into blocks. The form setters only change _formState, and
 * that change alone drives a new render through the combine.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.DefectTypeRepository
import de.telvitec.fossyprotokoll.data.repository.LandlordRepository
import de.telvitec.fossyprotokoll.data.repository.PhotoRepository
import de.telvitec.fossyprotokoll.data.repository.RentalUnitRepository
import de.telvitec.fossyprotokoll.data.repository.TenantProfileRepository
import de.telvitec.fossyprotokoll.domain.document.DocumentPhoto
import de.telvitec.fossyprotokoll.domain.letter.ComplaintLetterDocument
import de.telvitec.fossyprotokoll.domain.letter.ComplaintLetterRenderer
import de.telvitec.fossyprotokoll.ui.util.todayAsUtcDateMillis
import de.telvitec.fossyprotokoll.ui.util.utcDateToStartOfDay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class ComplaintLetterViewModel(
    savedStateHandle: SavedStateHandle,
    private val defectRepository: DefectRepository,
    defectTypeRepository: DefectTypeRepository,
    private val rentalUnitRepository: RentalUnitRepository,
    private val tenantProfileRepository: TenantProfileRepository,
    landlordRepository: LandlordRepository,
    private val photoRepository: PhotoRepository,
    now: () -> Long = System::currentTimeMillis,
) : ViewModel() {

    /**
     * Read as Number so either an Int or a Long stored under the key works; checkNotNull throws
     * IllegalStateException when the key is absent.
     */
    val defectId: Long =
        checkNotNull(savedStateHandle.get<Number>("defectId")).toLong()

    /** Captured once when the view model is created; used as the writing date of the letter. */
    private val writtenAt = now()

    /**
     * Starts from LetterFormState defaults and is kept only in memory; nothing here writes it back
     * to savedStateHandle.
     */
    private val _formState = MutableStateFlow(LetterFormState())
    val formState: StateFlow<LetterFormState> = _formState.asStateFlow()

    /**
     * All reactive letter sources combined; the rental unit and tenant profile are
     * looked up once per emission.
     */
    private val sources: Flow<LetterSources> = combine(
        defectRepository.observeWithEvents(defectId),
        defectTypeRepository.observeAll(),
        landlordRepository.observeAll(),
        photoRepository.observeAllForDefect(defectId),
    ) { data, types, landlords, photos ->
        LetterSources(data, types, landlords, photos)
    }

    /**
     * Shared in viewModelScope only while collected, stopping after FLOW_STOP_TIMEOUT_MILLIS
     * without subscribers; until the first combined value arrives, collectors see the default
     * ComplaintLetterUiState().
     */
    val uiState: StateFlow<ComplaintLetterUiState> =
        combine(sources, _formState) { (data, types, landlords, photos), form ->
            val defect = data?.defect
                ?: return@combine ComplaintLetterUiState(isLoading = false)

            // A missing unit is passed on as null, which also leaves the tenant null below.
            val unit = rentalUnitRepository.getById(defect.rentalUnitId)
            val landlord = landlords.find { it.id == defect.landlordId }
            // Falls back to the raw code when no type matches, so a code with no entry in the type
            // list still appears in the letter as its code.
            val typeLabel = types.find { it.code == defect.defectTypeCode }?.label
                ?: defect.defectTypeCode
            val tenantProfile = unit?.let { tenantProfileRepository.getById(it.tenantId) }

            val document = ComplaintLetterDocument(
                defect = defect,
                defectTypeLabel = typeLabel,
                tenant = tenantProfile,
                rentalUnit = unit,
                landlord = landlord,
                events = data.events,
                writtenAt = writtenAt,
                includeEvents = form.includeEvents,
                photos = photos.map { photo ->
                    DocumentPhoto(
                        path = photoRepository.fileFor(photo).absolutePath,
                        caption = photo.caption,
                    )
                },
                includePhotos = form.includePhotos,
                responseByTimestamp = form.responseByUtcDate?.utcDateToStartOfDay(),
                additionalText = form.additionalText,
            )

            // hasLandlord is false when defect.landlordId matches no entry in the landlord list,
            // even though the letter blocks are still built.
            ComplaintLetterUiState(
                isLoading = false,
                hasLandlord = landlord != null,
                subject = "Mangelanzeige ${defect.title}",
                blocks = ComplaintLetterRenderer.buildBlocks(document),
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS),
            initialValue = ComplaintLetterUiState(),
        )

    /**
     * Each setter copies the current form state and replaces it atomically, which makes uiState
     * recompute with the new option.
     */
    fun onIncludeEventsChange(value: Boolean) =
        _formState.update { it.copy(includeEvents = value) }

    fun onIncludePhotosChange(value: Boolean) =
        _formState.update { it.copy(includePhotos = value) }

    fun onResponseDateChange(utcDateMillis: Long?) =
        _formState.update { it.copy(responseByUtcDate = utcDateMillis) }

    /** Sets the response date to the day the letter is written. */
    fun addResponseDate() =
        _formState.update {
            // Uses writtenAt rather than the current time, so the proposed response date equals
            // the letter's own date even if the screen stays open past midnight.
            it.copy(responseByUtcDate = todayAsUtcDateMillis(now = writtenAt))
        }

    /**
     * The text is stored as given, without trimming, and passed unchanged into the document as
     * additionalText.
     */
    fun onAdditionalTextChange(value: String) =
        _formState.update { it.copy(additionalText = value) }
}
