package de.telvitec.fossyprotokoll.presentation

/**
 * UI-State der Protokoll-Liste eines Defekts.
 */
data class ProtocolListUiState(
    val isLoading: Boolean = true,
    val protocols: List<ProtocolListItem> = emptyList(),
)
