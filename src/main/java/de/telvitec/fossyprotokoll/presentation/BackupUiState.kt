package de.telvitec.fossyprotokoll.presentation

/**
 * UI state for backup export and restore.
 */
data class BackupUiState(
    val isBusy: Boolean = false,
    val message: BackupMessage? = null,
    val restartRequired: Boolean = false,
)
