/*
 * Builds the detail screen state for one protocol. It watches the protocol with its events, the
 * defect types, the defect's photos and a photo toggle. On each change it looks up the defect,
 * rental unit, tenant and landlord, assembles a ProtocolDocument and renders it to blocks and
 * Markdown. The resulting state is shared only while collected, starting from a default
 * ProtocolDetailUiState.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.local.entity.Photo
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolStatus
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.DefectTypeRepository
import de.telvitec.fossyprotokoll.data.repository.LandlordRepository
import de.telvitec.fossyprotokoll.data.repository.PhotoRepository
import de.telvitec.fossyprotokoll.data.repository.ProtocolRepository
import de.telvitec.fossyprotokoll.data.repository.RentalUnitRepository
import de.telvitec.fossyprotokoll.data.repository.TenantProfileRepository
import de.telvitec.fossyprotokoll.domain.document.DocumentPhoto
import de.telvitec.fossyprotokoll.domain.document.MarkdownRenderer
import de.telvitec.fossyprotokoll.domain.protocol.ProtocolDocument
import de.telvitec.fossyprotokoll.domain.protocol.ProtocolRenderer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ProtocolDetailViewModel(
    val protocolId: Long,
    private val protocolRepository: ProtocolRepository,
    private val photoRepository: PhotoRepository,
    private val defectRepository: DefectRepository,
    defectTypeRepository: DefectTypeRepository,
    private val rentalUnitRepository: RentalUnitRepository,
    private val tenantProfileRepository: TenantProfileRepository,
    private val landlordRepository: LandlordRepository,
) : ViewModel() {
    /**
     * Starts as true. Each toggle re-runs the whole combine block, including every repository
     * lookup.
     */
    private val _includePhotos = MutableStateFlow(true)
    val includePhotos = _includePhotos.asStateFlow()

    /**
     * Photos follow the protocol's defect id. distinctUntilChanged keeps repeated emissions of the
     * same id from restarting the photo query. flatMapLatest drops the old defect's photo flow
     * when the id changes. A missing protocol yields an empty list.
     */
    private val photos = protocolRepository.observeWithEvents(protocolId)
        .map { it?.protocol?.defectId }
        .distinctUntilChanged()
        .flatMapLatest { defectId ->
            if (defectId == null) flowOf(emptyList()) else photoRepository.observeAllForDefect(defectId)
        }

    /**
     * combine emits only after all four flows have emitted once, so until then uiState holds the
     * initial ProtocolDetailUiState().
     */
    val uiState = combine(
        protocolRepository.observeWithEvents(protocolId),
        defectTypeRepository.observeAll(),
        photos,
        _includePhotos,
    ) { protocolWithEvents, defectTypes, photos, includePhotos ->
        if (protocolWithEvents == null) return@combine ProtocolDetailUiState(false)
        // A missing protocol or defect yields a state built with false and no document.
        val protocol = protocolWithEvents.protocol ?: return@combine ProtocolDetailUiState(false)
        val defect = defectRepository.getById(protocol.defectId) ?: return@combine ProtocolDetailUiState(false)
        // The unit may be null, and the tenant is then null as well.
        val unit = rentalUnitRepository.getById(defect.rentalUnitId)
        // Only photos whose event is in this set reach photosByEvent. Example: with events 1 and
        // 2, photos tagged 1, 3 and null go to event 1, nowhere, and defectPhotos respectively.
        val eventIds = protocolWithEvents.events.map { it.id }.toSet()
        val document = ProtocolDocument(
            protocol = protocol,
            defect = defect,
            defectTypeLabel = defectTypes.find { it.code == defect.defectTypeCode }?.label
                ?: defect.defectTypeCode,
            events = protocolWithEvents.events.sortedBy { it.startTimestamp },
            rentalUnit = unit,
            tenant = unit?.let { tenantProfileRepository.getById(it.tenantId) },
            landlord = defect.landlordId?.let { landlordRepository.getById(it) },
            defectPhotos = photos.filter { it.eventId == null }.map { it.toDocumentPhoto() },
            photosByEvent = photos.filter { it.eventId != null && it.eventId in eventIds }.groupBy { it.eventId!! }
                .mapValues { (_, eventPhotos) -> eventPhotos.map { it.toDocumentPhoto() } },
            includePhotos = includePhotos,
        )
        // The blocks are built once and reused for both the screen and the Markdown text.
        val blocks = ProtocolRenderer.buildBlocks(document)
        ProtocolDetailUiState(
            false,
            document = document,
            blocks = blocks,
            markdown = MarkdownRenderer.render(blocks),
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS),
        ProtocolDetailUiState(),
    )

    /**
     * Only sets the toggle. The flow picks up the new value.
     */
    fun onIncludePhotosChange(value: Boolean) {
        _includePhotos.value = value
    }

    /** Suspends until the events are linked again, so the caller can report completion. */
    suspend fun refreshEvents() {
        protocolRepository.refreshEvents(protocolId)
    }

    /**
     * Returns at once. The write runs in viewModelScope and is cancelled if the ViewModel is
     * cleared first.
     */
    fun updateStatus(status: ProtocolStatus) {
        viewModelScope.launch { protocolRepository.updateStatus(protocolId, status) }
    }

    /**
     * The path comes from the photo repository's file for this photo, made absolute.
     */
    private fun Photo.toDocumentPhoto(): DocumentPhoto =
        DocumentPhoto(
            path = photoRepository.fileFor(this).absolutePath,
            caption = caption,
        )
}
