package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.telvitec.fossyprotokoll.data.repository.ProtocolRepository
import de.telvitec.fossyprotokoll.ui.util.firstDayOfMonthAsUtcDateMillis
import de.telvitec.fossyprotokoll.ui.util.formatUtcAsMonthYear
import de.telvitec.fossyprotokoll.ui.util.todayAsUtcDateMillis
import de.telvitec.fossyprotokoll.ui.util.utcDateToEndOfDay
import de.telvitec.fossyprotokoll.ui.util.utcDateToStartOfDay

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Liest die [SavedStateHandle]-Param `{defectId}` und kapselt Default-Logik:
 * - Title: "Protokoll MMMM yyyy" des aktuellen Monats
 * - Von: erster Tag des aktuellen Monats (UTC-Konvention)
 * - Bis: heutiges Datum (UTC-Konvention)
 *
 * [save] ruft [ProtocolRepository.createForRange] und setzt danach die
 * neue `id` im [formState].
 */
class ProtocolFormViewModel(
    savedStateHandle: SavedStateHandle,
    private val protocolRepository: ProtocolRepository,
    now: () -> Long = { System.currentTimeMillis() },
) : ViewModel() {

    // Throws IllegalStateException when the route supplies no "defectId", so the screen needs that
    // argument.
    private val defectId: Long = checkNotNull(savedStateHandle.get<Long>("defectId"))

    private val _formState: MutableStateFlow<ProtocolFormState>

    val formState: StateFlow<ProtocolFormState>

    init {
        // All default dates come from the injected clock, so a fixed now gives fixed defaults.
        val firstOfMonth = firstDayOfMonthAsUtcDateMillis(inMonth = now())
        _formState = MutableStateFlow(
            ProtocolFormState(
                title = "Protokoll ${firstOfMonth.formatUtcAsMonthYear()}",
                fromUtcDate = firstOfMonth,
                toUtcDate = todayAsUtcDateMillis(now = now())
            )
        )
        formState = _formState.asStateFlow()
    }

    fun onTitleChange(value: String) =
        _formState.update { it.copy(title = value) }

    fun onFromDateChange(value: Long) =
        _formState.update { it.copy(fromUtcDate = value) }

    fun onToDateChange(value: Long) =
        _formState.update { it.copy(toUtcDate = value) }

    /**
     * Muss [ProtocolFormState.isValid] gelten.
     *
     * Setzt `isSaving` und ruft [ProtocolRepository.createForRange]; danach
     * wird `isSaving` zurueckgesetzt und die neue `id` in den [formState] gepusht.
     */
    fun save() {
        // This snapshot is what gets saved; edits made after save() starts do not reach the
        // repository.
        val state = _formState.value
        // Invalid forms are ignored silently, and the isSaving flag keeps a repeated tap from
        // creating a second protocol.
        if (!state.isValid || state.isSaving) return

        _formState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            // Widening from to its day's start and to to its day's end makes the range include
            // both whole days.
            val newId = protocolRepository.createForRange(
                defectId = defectId,
                title = state.title.trim(),
                fromTimestamp = state.fromUtcDate.utcDateToStartOfDay(),
                toTimestamp = state.toUtcDate.utcDateToEndOfDay(),
            )
            _formState.update { it.copy(isSaving = false, savedProtocolId = newId) }
        }
    }
}
