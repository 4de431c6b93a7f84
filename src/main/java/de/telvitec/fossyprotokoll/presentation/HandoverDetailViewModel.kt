/*
 * Turns one handover protocol, its rooms, meters and photos into screen state and a rendered
 * document, and forwards every edit to the repository. The protocol's observed contents and the
 * include-photos toggle are combined; each emission of either sorts the children, looks up the
 * rental unit, tenant profile and landlord, and builds a HandoverDocument, its blocks and
 * Markdown. Edit methods launch repository writes and return nothing. Their effect reaches the
 * screen only when the observed contents emit again, which then rebuilds the state.
 */
package de.telvitec.fossyprotokoll.presentation

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.HandoverPhoto
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom
import de.telvitec.fossyprotokoll.data.local.entity.HandoverStatus
import de.telvitec.fossyprotokoll.data.local.entity.MeterKind
import de.telvitec.fossyprotokoll.data.photo.CaptureTarget
import de.telvitec.fossyprotokoll.data.repository.HandoverRepository
import de.telvitec.fossyprotokoll.data.repository.LandlordRepository
import de.telvitec.fossyprotokoll.data.repository.RentalUnitRepository
import de.telvitec.fossyprotokoll.data.repository.TenantProfileRepository
import de.telvitec.fossyprotokoll.domain.document.DocumentPhoto
import de.telvitec.fossyprotokoll.domain.document.MarkdownRenderer
import de.telvitec.fossyprotokoll.domain.handover.HandoverDocument
import de.telvitec.fossyprotokoll.domain.handover.HandoverRenderer
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import java.io.File

/** ViewModel for one handover protocol and all of its child entities. */
class HandoverDetailViewModel(
    val protocolId: Long,
    private val handoverRepository: HandoverRepository,
    private val rentalUnitRepository: RentalUnitRepository,
    private val tenantProfileRepository: TenantProfileRepository,
    private val landlordRepository: LandlordRepository,
) : ViewModel() {

    /** Whether photos are included in the rendered document (not persisted). */
    private val _includePhotos = MutableStateFlow(true)
    val includePhotos: StateFlow<Boolean> = _includePhotos.asStateFlow()

    fun onIncludePhotosChange(value: Boolean) {
        // Assigning a new value re-runs the uiState pipeline, so the document is rebuilt with or
        // without photos; assigning the value it already holds emits nothing, because a StateFlow
        // skips equal values.
        _includePhotos.value = value
    }

    /**
     * Repository lookups and rendering run again on every emission from either source, including
     * each toggle of includePhotos, not only when stored data changes.
     */
    val uiState: StateFlow<HandoverDetailUiState> = combine(
        handoverRepository.observeWithContents(protocolId),
        _includePhotos,
    ) { contents, includePhotos -> contents to includePhotos }
        .map { (contents, includePhotos) ->
            val protocol = contents?.protocol
            // A missing protocol, whether deleted or not found, yields a state that is no longer
            // loading but carries only default contents, so the screen can tell "absent" from
            // "still loading".
            if (contents == null || protocol == null) {
                HandoverDetailUiState(isLoading = false)
            } else {
                val rooms = contents.rooms.sortedBy(HandoverRoom::position)
                val meters = contents.meters.sortedBy(HandoverMeter::position)
                // Sorting before grouping keeps each room's photos in creation order, because
                // groupBy preserves encounter order: photos created at 1, 2, 3 in rooms A, B, A
                // give A to [1, 3] and B to [2].
                val photos = contents.photos.sortedBy(HandoverPhoto::createdAt)
                val photosByRoom = photos.groupBy(HandoverPhoto::roomId)
                val unit = rentalUnitRepository.getById(protocol.rentalUnitId)
                // The tenant profile is looked up only when the rental unit exists; a missing unit
                // leaves both unit and tenant null in the document.
                val profile = unit?.let { tenantProfileRepository.getById(it.tenantId) }
                val landlord = protocol.landlordId?.let { landlordRepository.getById(it) }
                // The document gets photos resolved to absolute file paths, while the UI state
                // keeps the stored HandoverPhoto entities grouped the same way.
                val photosByRoomForDocument = photosByRoom.mapValues { (_, roomPhotos) ->
                    roomPhotos.map { it.toDocumentPhoto() }
                }
                val document = HandoverDocument(
                    protocol = protocol,
                    rooms = rooms,
                    meters = meters,
                    rentalUnit = unit,
                    tenant = profile,
                    landlord = landlord,
                    photosByRoom = photosByRoomForDocument,
                    includePhotos = includePhotos,
                )
                // The blocks are built once and reused for the Markdown, so the structured blocks
                // and the Markdown text describe the same document.
                val blocks = HandoverRenderer.buildBlocks(document)
                HandoverDetailUiState(
                    isLoading = false,
                    protocol = protocol,
                    rooms = rooms,
                    meters = meters,
                    photosByRoom = photosByRoom,
                    document = document,
                    blocks = blocks,
                    markdown = MarkdownRenderer.render(blocks),
                )
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS), HandoverDetailUiState())

    /**
     * Like every edit below, this launches the write and returns at once; there is no result or
     * error callback, and the new data appears through the observed contents.
     */
    fun update(protocol: HandoverProtocol) {
        viewModelScope.launch { handoverRepository.update(protocol) }
    }

    fun updateStatus(status: HandoverStatus) {
        // The status is written for this ViewModel's protocolId.
        viewModelScope.launch { handoverRepository.updateStatus(protocolId, status) }
    }

    /** Adds a room to this protocol. */
    fun addRoom(name: String) {
        // The room is created under this ViewModel's protocol; its position is assigned by the
        // repository.
        viewModelScope.launch { handoverRepository.addRoom(protocolId, name) }
    }

    /** Persists edits to a room. */
    fun updateRoom(room: HandoverRoom) {
        viewModelScope.launch { handoverRepository.updateRoom(room) }
    }

    /** Deletes a room. */
    fun deleteRoom(room: HandoverRoom) {
        viewModelScope.launch { handoverRepository.deleteRoom(room) }
    }

    /** Adds a meter reading of [kind] to this protocol. */
    fun addMeter(kind: MeterKind, label: String? = null) {
        // A null label is passed through to the repository unchanged.
        viewModelScope.launch { handoverRepository.addMeter(protocolId, kind, label) }
    }

    /** Persists edits to a meter reading. */
    fun updateMeter(meter: HandoverMeter) {
        viewModelScope.launch { handoverRepository.updateMeter(meter) }
    }

    /** Deletes a meter reading. */
    fun deleteMeter(meter: HandoverMeter) {
        viewModelScope.launch { handoverRepository.deleteMeter(meter) }
    }

    // --- Photos ---

    /** Resolves the file of a photo. */
    fun fileFor(photo: HandoverPhoto): File = handoverRepository.fileFor(photo)

    /** Creates a camera capture target. */
    fun createCaptureTarget(): CaptureTarget = handoverRepository.createCaptureTarget()

    /** Registers a freshly captured photo in [roomId]. */
    fun onPhotoCaptured(roomId: Long, fileName: String) {
        // The caller passes only the room and the captured file's name; the repository creates the
        // photo record for that file.
        viewModelScope.launch { handoverRepository.attachCaptured(roomId, fileName) }
    }

    /** Imports a picked image and attaches it to the room. */
    fun onPhotoPicked(roomId: Long, uri: Uri) {
        // Importing the picked content and attaching it to the room both happen inside the
        // launched coroutine.
        viewModelScope.launch { handoverRepository.importAndAttach(roomId, uri) }
    }

    /** Updates a photo's caption. */
    fun updatePhotoCaption(photo: HandoverPhoto, caption: String?) {
        viewModelScope.launch { handoverRepository.updatePhotoCaption(photo, caption) }
    }

    /** Deletes a photo. */
    fun deletePhoto(photo: HandoverPhoto) {
        viewModelScope.launch { handoverRepository.deletePhoto(photo) }
    }

    /** Resolves a persisted [HandoverPhoto] into the document render model. */
    private fun HandoverPhoto.toDocumentPhoto(): DocumentPhoto =
        DocumentPhoto(
            path = handoverRepository.fileFor(this).absolutePath,
            caption = caption,
        )
}
