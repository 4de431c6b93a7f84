package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.telvitec.fossyprotokoll.data.backup.BackupManager
import de.telvitec.fossyprotokoll.data.backup.ImportResult
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Runs backup export and restore in [viewModelScope] and reports progress and outcome through
 * [uiState].
 */
class BackupViewModel(
    private val backupManager: BackupManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(BackupUiState())
    val uiState: StateFlow<BackupUiState> = _uiState.asStateFlow()

    /**
     * [openStream] is only invoked inside the coroutine; a null stream counts as a failed export.
     */
    fun export(openStream: () -> OutputStream?) {
        // Ignores a call while an export or restore is running, because both operations share the
        // one busy flag.
        if (_uiState.value.isBusy) return
        // Clears the previous outcome so a stale message is not shown during this run.
        _uiState.update { it.copy(isBusy = true, message = null) }
        viewModelScope.launch {
            val result = runCatching {
                val stream = openStream() ?: error("no output stream")
                // use closes the stream even when exportTo throws; runCatching catches that
                // exception and it is reported as ExportFailed.
                stream.use { backupManager.exportTo(it) }
            }
            _uiState.update {
                it.copy(
                    isBusy = false,
                    message = if (result.isSuccess) BackupMessage.Exported else BackupMessage.ExportFailed,
                )
            }
        }
    }

    /**
     * Opens [openStream] and imports the backup from it; any exception becomes
     * [ImportResult.Failed]. A successful import sets [BackupUiState.restartRequired].
     */
    fun restore(openStream: () -> InputStream?) {
        if (_uiState.value.isBusy) return
        _uiState.update { it.copy(isBusy = true, message = null) }
        viewModelScope.launch {
            val result = runCatching {
                val stream = openStream() ?: error("no input stream")
                stream.use { backupManager.importFrom(it) }
            }.getOrElse { ImportResult.Failed(it.message ?: "unknown") }
            _uiState.update {
                // restartRequired is recomputed on every restore, so a later failed restore sets it back to
                // false.
                it.copy(isBusy = false, message = result.toMessage(), restartRequired = result is ImportResult.Success)
            }
        }
    }

    fun consumeMessage() {
        _uiState.update { it.copy(message = null) }
    }

    /** Maps an import outcome to the message shown to the user. */
    private fun ImportResult.toMessage(): BackupMessage = when (this) {
        is ImportResult.Success -> BackupMessage.Restored(photoCount)
        ImportResult.NotABackup -> BackupMessage.NotABackup
        is ImportResult.NewerVersion -> BackupMessage.NewerVersion(found, supported)
        is ImportResult.Failed -> BackupMessage.RestoreFailed(reason)
    }

}
