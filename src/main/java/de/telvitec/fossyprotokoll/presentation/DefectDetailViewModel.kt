/*
 * Backs a detail screen for one defect by turning repository flows into StateFlows that live in
 * viewModelScope and by launching repository writes for each user action. Photos are read once and
 * then split into defect-level photos and photos grouped by event. uiState joins the defect, its
 * events, its type label and its landlord. Writes return nothing; the screen sees their effect
 * only through the observed flows.
 */
package de.telvitec.fossyprotokoll.presentation

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.local.entity.DefectStatus
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.data.local.entity.Photo
import de.telvitec.fossyprotokoll.data.photo.CaptureTarget
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.DefectTypeRepository
import de.telvitec.fossyprotokoll.data.repository.EventRepository
import de.telvitec.fossyprotokoll.data.repository.LandlordRepository
import de.telvitec.fossyprotokoll.data.repository.PhotoRepository
import de.telvitec.fossyprotokoll.ui.util.PhotoTarget
import java.io.File
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DefectDetailViewModel(
    val defectId: Long,
    private val defectRepository: DefectRepository,
    defectTypeRepository: DefectTypeRepository,
    landlordRepository: LandlordRepository,
    private val eventRepository: EventRepository,
    private val photoRepository: PhotoRepository,
) : ViewModel() {

    val landlords: StateFlow<List<Landlord>> = landlordRepository.observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS), emptyList())

    /**
     * Both derived photo flows collect from this one StateFlow, so the repository query runs once
     * for the two views and not once per view.
     */
    private val photos: StateFlow<List<Photo>> =
        photoRepository.observeAllForDefect(defectId)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS), emptyList())

    /** Defect-level photos (not tied to a specific event). */
    val defectPhotos: StateFlow<List<Photo>> = photos
        .map { all -> all.filter { it.eventId == null } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS), emptyList())

    /** Photos grouped by the event they belong to. */
    val photosByEvent: StateFlow<Map<Long, List<Photo>>> = photos
        .map { all -> all.filter { it.eventId != null }.groupBy { it.eventId!! } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS), emptyMap())

    /**
     * Until the first combined emission arrives, subscribers see the default
     * DefectDetailUiState().
     */
    val uiState: StateFlow<DefectDetailUiState> = combine(
        defectRepository.observeWithEvents(defectId),
        defectTypeRepository.observeAll(),
        landlordRepository.observeAll(),
    ) { detail, types, landlords ->
        val defect = detail?.defect
        // The repository's label is preferred, with the raw code as the fallback: a defect with
        // code "X" and no type whose code is "X" shows "X". A missing defect (null detail) gives
        // an empty string.
        val typeLabel = types.find { it.code == defect?.defectTypeCode }?.label
            ?: defect?.defectTypeCode ?: ""
        // This is null when the defect is missing or when no landlord in the list has the defect's
        // landlordId.
        val landlord = defect?.let { d -> landlords.find { it.id == d.landlordId } }
        DefectDetailUiState(
            false,
            defect,
            typeLabel,
            landlord,
            (detail?.events ?: emptyList()).sortedBy { it.startTimestamp },
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS), DefectDetailUiState())

    fun fileFor(photo: Photo): File = photoRepository.fileFor(photo)

    fun createCaptureTarget(): CaptureTarget = photoRepository.createCaptureTarget()

    /**
     * The photo is attached to the defect and event named by the target, not to this view model's
     * defectId.
     */
    fun onPhotoCaptured(target: PhotoTarget, fileName: String) {
        viewModelScope.launch { photoRepository.attachCaptured(target.defectId, target.eventId, fileName) }
    }

    fun onPhotoPicked(target: PhotoTarget, uri: Uri) {
        viewModelScope.launch { photoRepository.importAndAttach(target.defectId, target.eventId, uri) }
    }

    fun updatePhotoCaption(photo: Photo, caption: String) {
        viewModelScope.launch { photoRepository.updateCaption(photo, caption) }
    }

    fun deletePhoto(photo: Photo) {
        viewModelScope.launch { photoRepository.delete(photo) }
    }

    fun assignLandlord(landlordId: Long?) {
        viewModelScope.launch { defectRepository.updateLandlord(defectId, landlordId) }
    }

    fun updateStatus(status: DefectStatus) {
        viewModelScope.launch { defectRepository.updateStatus(defectId, status) }
    }

    fun deleteEvent(event: Event) {
        viewModelScope.launch { eventRepository.delete(event) }
    }

    /**
     * If uiState has not yet emitted a defect, this returns without deleting and without calling
     * onDeleted. The callback runs only after delete finishes without throwing.
     */
    fun deleteDefect(onDeleted: () -> Unit) {
        val defect = uiState.value.defect ?: return
        viewModelScope.launch {
            defectRepository.delete(defect)
            onDeleted()
        }
    }
}
