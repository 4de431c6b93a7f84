/*
 * Turns the repository's landlord stream into a StateFlow of list UI state, and hands deletions to
 * the repository on the view model's scope.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.data.repository.LandlordRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class LandlordListViewModel(
    private val landlordRepository: LandlordRepository
) : ViewModel() {

    /**
     * Holds the default LandlordListUiState until the first list arrives; upstream collection
     * stops once no subscriber has remained for the timeout.
     */
    val uiState: StateFlow<LandlordListUiState> = landlordRepository
        .observeAll()
        .let {
            object : Flow<LandlordListUiState> {
                override suspend fun collect(collector: FlowCollector<LandlordListUiState>) {
                    // Each emitted list becomes a new state with isLoading false, so an empty list
                    // still ends loading.
                    it.collect { landlords ->
                        collector.emit(LandlordListUiState(isLoading = false, landlords = landlords))
                    }
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(FLOW_STOP_TIMEOUT_MILLIS), LandlordListUiState())

    fun delete(landlord: Landlord) {
        viewModelScope.launch { landlordRepository.delete(landlord) }
    }
}
