package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.local.entity.DefectStatus
import de.telvitec.fossyprotokoll.data.local.entity.HandoverKind
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.MeterKind
import de.telvitec.fossyprotokoll.data.local.entity.RoomCondition
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.HandoverRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Listet die Übergabeprotokolle eines Objekts und bündelt den Anlege-Wizard. */
class HandoverListViewModel(
    savedStateHandle: SavedStateHandle,
    private val handoverRepository: HandoverRepository,
    defectRepository: DefectRepository,
    private val now: () -> Long = { System.currentTimeMillis() },
) : ViewModel() {
    /** Welches Objekt gerade geöffnet ist (aus dem Navigations-Argument). */
    val rentalUnitId: Long = checkNotNull(savedStateHandle.get<Long>("rentalUnitId"))

    /**
     * Reaktive Liste der Übergabeprotokolle plus die offenen Mängel des Objekts — letztere für die
     * optionale „Übernahme als Räume" im Anlege-Wizard.
     */
    val uiState: StateFlow<HandoverListUiState> =
        combine(
            handoverRepository.observeByRentalUnit(rentalUnitId),
            defectRepository.observeByRentalUnitAndStatus(rentalUnitId, DefectStatus.OPEN),
        ) { protocols, defects ->
            HandoverListUiState(
                isLoading = false,
                protocols = protocols,
                adoptableDefects = defects,
            )
        }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS),
                initialValue = HandoverListUiState(),
            )

    private val _formState = MutableStateFlow(HandoverFormState())

    /** Wizard-Zustand für den UI-Frame (Art, Datum, Mängel-Übernahme, Speichervorgang). */
    val formState: StateFlow<HandoverFormState> = _formState.asStateFlow()

    /** Setzt den Anlege-Wizard zurück und belegt das Begehungsdatum mit dem aktuellen Zeitpunkt vor. */
    fun startCreating() {
        // A fresh state also resets the kind, the adopted defects and any earlier savedProtocolId.
        _formState.value = HandoverFormState(inspectionDate = now())
    }

    /** Nutzeränderung der Protokollart. */
    fun onKindChange(kind: HandoverKind) {
        _formState.value = _formState.value.copy(kind = kind)
    }

    /** Nutzeränderung des Begehungsdatums. */
    fun onInspectionDateChange(timestamp: Long) {
        _formState.value = _formState.value.copy(inspectionDate = timestamp)
    }

    /** Schaltet einen Mangel für die Übernahme in den Entwurf um. */
    fun onDefectAdoptionToggled(defectId: Long) {
        val current = _formState.value
        val updated = if (defectId in current.adoptedDefectIds) {
            current.adoptedDefectIds - defectId
        } else {
            current.adoptedDefectIds + defectId
        }
        _formState.value = current.copy(adoptedDefectIds = updated)
    }

    /** Quittiert die Navigation in die Detailansicht, nachdem sie ausgelöst wurde. */
    fun consumeSavedProtocolId() {
        // Cleared after navigating so the same id does not trigger the detail view a second time.
        _formState.value = _formState.value.copy(savedProtocolId = null)
    }

    /**
     * Legt das Protokoll mit Standard-Räumen/Zählern an und übernimmt die gewählten Mängel als
     * Räume.
     */
    fun save(defaultRoomNames: List<String>, defaultMeterKinds: List<MeterKind>) {
        val form = _formState.value
        // A save already in progress makes further calls no-ops. The flag is set synchronously
        // before the launch, so a second tap cannot create a second protocol.
        if (form.isSaving) return
        _formState.value = form.copy(isSaving = true)
        viewModelScope.launch {
            // This reads the current snapshot. While uiState still holds its initial value,
            // adoptableDefects is empty and no defect is adopted.
            val adopted = uiState.value.adoptableDefects.filter { it.id in form.adoptedDefectIds }
            // The landlord comes from the first adopted defect that has one. It stays null when
            // nothing is adopted or no adopted defect carries one.
            val landlordId = adopted.firstNotNullOfOrNull { it.landlordId }
            val protocolId = handoverRepository.create(
                rentalUnitId = rentalUnitId,
                landlordId = landlordId,
                kind = form.kind,
                inspectionDate = form.inspectionDate,
                roomNames = defaultRoomNames,
                meterKinds = defaultMeterKinds,
            )
            // Rooms can only be added once create has returned the protocol id. They follow the
            // order of adoptableDefects, not the order of selection.
            adopted.forEach { defect ->
                handoverRepository.addRoom(
                    protocolId = protocolId,
                    name = defect.title,
                    condition = RoomCondition.DEFECTS_FOUND,
                    defects = defect.description,
                )
            }
            // This reads the flow again instead of reusing form, so wizard changes made while
            // saving are kept.
            _formState.value = _formState.value.copy(isSaving = false, savedProtocolId = protocolId)
        }
    }

    /** Löscht das Protokoll. */
    fun delete(protocol: HandoverProtocol) {
        viewModelScope.launch { handoverRepository.delete(protocol) }
    }
}
