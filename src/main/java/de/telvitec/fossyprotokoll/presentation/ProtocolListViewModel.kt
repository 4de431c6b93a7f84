/*
 * Exposes the protocols of the defect whose id comes from saved state, turning each repository
 * result into a list item that carries its event count, and passes deletions on to the repository.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.telvitec.fossyprotokoll.data.local.entity.Protocol
import de.telvitec.fossyprotokoll.data.repository.ProtocolRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ProtocolListViewModel(
    savedStateHandle: SavedStateHandle,
    private val protocolRepository: ProtocolRepository
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException if "defectId" is missing.
     */
    val defectId: Long = checkNotNull(savedStateHandle.get<Long>("defectId"))

    /**
     * Starts out loading; any repository emission, even an empty list, clears isLoading.
     * Collection stops FLOW_STOP_TIMEOUT_MILLIS after the last subscriber leaves.
     */
    val uiState: StateFlow<ProtocolListUiState> = protocolRepository
        .observeAllWithEvents(defectId)
        .map { list ->
            ProtocolListUiState(
                isLoading = false,
                protocols = list.map { ProtocolListItem(it.protocol, it.events.size) },
            )
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS),
            initialValue = ProtocolListUiState(isLoading = true),
        )

    fun delete(protocol: Protocol) {
        // Fire-and-forget launch in viewModelScope, so callers get no result back.
        viewModelScope.launch {
            protocolRepository.delete(protocol)
        }
    }
}
