/*
 * Backs the form that creates or edits one event under a defect, keeping all input in a single
 * StateFlow of EventFormState. Construction reads the navigation arguments. For an existing event,
 * the init block loads it and replaces the whole state. For a new one, it only checks that the
 * defect still exists. Each change handler copies one field into the state, and save validates,
 * marks the form as saving, builds an Event with trimmed text and writes it through the
 * repository.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.EventRepository
import de.telvitec.fossyprotokoll.ui.navigation.NEW_ENTITY_ID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Verwaltet ein Event-Zeitfenster unter einem Defekt.
 *
 * `defectId` und optional `eventId` kommen als Navigation-Arguments: `eventId == -1`
 * bedeutet ein neuer Event (das Formular startet direkt mit "Jetzt"), ein
 * anderer Wert lädt einen bestehenden Event zum Bearbeiten/Beenden.
 */
class EventFormViewModel(
    savedStateHandle: SavedStateHandle,
    private val eventRepository: EventRepository,
    private val defectRepository: DefectRepository,
    private val now: () -> Long = { System.currentTimeMillis() },
) : ViewModel() {

    // checkNotNull throws IllegalStateException when the argument is absent, so the ViewModel
    // cannot be built without a defect id.
    private val defectId: Long = checkNotNull(savedStateHandle["defectId"])
    // A missing eventId argument is treated exactly like NEW_ENTITY_ID, i.e. as a new event.
    private val eventId: Long = savedStateHandle.get<Long>("eventId") ?: NEW_ENTITY_ID

    // The clock is a constructor parameter, so a fixed time can be passed in; a new form starts at
    // that instant with no end.
    private val _formState = MutableStateFlow(EventFormState(startTimestamp = now()))
    val formState: StateFlow<EventFormState> = _formState.asStateFlow()

    init {
        if (eventId != NEW_ENTITY_ID) {
            viewModelScope.launch {
                // The loaded event replaces the whole state by plain assignment, so edits made
                // before the load finishes are lost; if getById returns null, the default state
                // stays.
                eventRepository.getById(eventId)?.let { event ->
                    _formState.value = EventFormState(
                        startTimestamp = event.startTimestamp,
                        endTimestamp = event.endTimestamp,
                        summary = event.summary,
                        category = event.category.orEmpty(),
                        affectedRoom = event.affectedRoom.orEmpty(),
                        severity = event.severity,
                        impact = event.impact.orEmpty(),
                        witnesses = event.witnesses.orEmpty(),
                        notes = event.notes.orEmpty(),
                        isEditing = true,
                    )
                }
            }
        } else {
            viewModelScope.launch {
                // The widget's link can outlive its defect; the form then closes at once, since
                // an event without its defect cannot be stored.
                if (defectRepository.getById(defectId) == null) _formState.update { it.copy(isSaved = true) }
            }
        }
    }

    fun onStartTimestampChange(value: Long) {
        // Changing the start does not touch the end; isValid re-checks it, e.g. end 1000 with
        // start moved to 2000 makes endsBeforeStart true and blocks save.
        _formState.update { it.copy(startTimestamp = value) }
    }

    /** `null` setzt das Ende zurück (Event bleibt offen). */
    fun onEndTimestampChange(value: Long?) {
        _formState.update { it.copy(endTimestamp = value) }
    }

    fun onSummaryChange(value: String) {
        // A blank or whitespace-only summary makes isValid false.
        _formState.update { it.copy(summary = value) }
    }

    fun onCategoryChange(value: String) {
        _formState.update { it.copy(category = value) }
    }

    fun onAffectedRoomChange(value: String) {
        _formState.update { it.copy(affectedRoom = value) }
    }

    /** Tippen auf eine bereits gewählte Stufe hebt die Auswahl auf. */
    fun onSeverityChange(value: Int) {
        // With severity 3 selected, tapping 3 gives null and tapping 2 gives 2.
        _formState.update { it.copy(severity = if (it.severity == value) null else value) }
    }

    fun onImpactChange(value: String) {
        _formState.update { it.copy(impact = value) }
    }

    fun onWitnessesChange(value: String) {
        _formState.update { it.copy(witnesses = value) }
    }

    fun onNotesChange(value: String) {
        _formState.update { it.copy(notes = value) }
    }

    /**
     * Normalisiert leere Strings zu `null` und persistiert. Ungültige Eingaben
     * oder ein laufendes Speichern werden ignoriert.
     */
    fun save() {
        val state = _formState.value
        // A second call while a save is pending returns here because isSaving is already true.
        if (!state.isValid || state.isSaving) return
        _formState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            // The Event is built from the snapshot taken before the coroutine started, so edits
            // made after save was called are not stored.
            val event = Event(
                id = if (eventId == NEW_ENTITY_ID) 0 else eventId,
                defectId = defectId,
                startTimestamp = state.startTimestamp,
                endTimestamp = state.endTimestamp,
                summary = state.summary.trim(),
                category = state.category.trim().ifEmpty { null },
                affectedRoom = state.affectedRoom.trim().ifEmpty { null },
                severity = state.severity,
                impact = state.impact.trim().ifEmpty { null },
                witnesses = state.witnesses.trim().ifEmpty { null },
                notes = state.notes.trim().ifEmpty { null },
            )
            // New events get id 0 and go through add; existing ones keep their id and go through
            // update.
            if (eventId == NEW_ENTITY_ID) {
                eventRepository.add(event)
            } else {
                eventRepository.update(event)
            }
            // isSaved turns true only after add or update has returned.
            _formState.update { it.copy(isSaved = true) }
        }
    }
}
