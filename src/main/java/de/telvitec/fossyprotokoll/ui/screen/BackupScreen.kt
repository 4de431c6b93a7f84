/*
 * Lets the user save the app's data to a ZIP document and restore it from one, connecting the
 * system document pickers to BackupViewModel. Each picker gives the view model a lambda that opens
 * the chosen URI's stream. The view model reports back through uiState: isBusy disables both
 * actions, message becomes a snackbar and is then consumed, and restartRequired turns leaving the
 * screen into a full app restart. Restore passes through a confirmation dialog before its picker
 * opens.
 */
package de.telvitec.fossyprotokoll.ui.screen

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.BackupMessage
import de.telvitec.fossyprotokoll.presentation.BackupViewModel
import de.telvitec.fossyprotokoll.ui.component.ConfirmDeleteDialog
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape

/**
 * Used both as the type the export picker creates and as the first type the restore picker
 * accepts.
 */
private const val BACKUP_MIME_TYPE = "application/zip"

/**
 * Backup export/import screen. Export writes a ZIP archive to a document chosen in the system
 * picker; restore reads one back, after a destructive-action warning.
 *
 * After a successful restore the screen offers a restart of the app, and leaving it restarts the
 * app too, so the restored data is picked up everywhere. See [restartApp].
 */
@Composable
fun BackupScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: BackupViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // Collected with lifecycle awareness, so collection pauses while the screen is below the
    // started state; every state-driven branch below reads from this value.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    // Saveable, so an open warning dialog survives rotation and process recreation; the snackbar
    // state above is only remembered.
    var showRestoreWarning by rememberSaveable { mutableStateOf(false) }

    // The picker result arrives later via the launcher callback; a null URI means the user
    // cancelled the picker.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument(BACKUP_MIME_TYPE)) { uri ->
        if (uri != null) model.export { context.contentResolver.openOutputStream(uri) }
    }
    // As with export, the view model receives a function that opens the stream rather than an
    // already open stream.
    val restoreLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) model.restore { context.contentResolver.openInputStream(uri) }
    }

    // Resolved here because stringResource can only be called during composition, not inside the
    // effect's coroutine.
    val messageText = uiState.message?.toText()
    // Keyed on the message, so a new message cancels any running effect and starts a fresh one.
    // consumeMessage runs only after showSnackbar returns, which happens once the snackbar is
    // dismissed or times out.
    LaunchedEffect(uiState.message) {
        messageText?.let {
            snackbarHostState.showSnackbar(it)
            model.consumeMessage()
        }
    }

    // Restore is destructive, so the restore button only raises this dialog, and the picker opens
    // from its confirm action.
    if (showRestoreWarning) {
        ConfirmDeleteDialog(
            title = stringResource(R.string.backup_restore_title),
            message = stringResource(R.string.backup_restore_warning),
            onConfirm = {
                showRestoreWarning = false
                // The system picker filters by MIME type; the generic types keep backups
                // selectable when their type isn't reported as ZIP.
                restoreLauncher.launch(arrayOf(BACKUP_MIME_TYPE, "application/octet-stream", "*/*"))
            },
            onDismiss = { showRestoreWarning = false },
        )
    }

    // A restore closes the database the running app holds, so after one, leaving this screen
    // restarts the app instead of returning to screens that can no longer load or save.
    val leave = { if (uiState.restartRequired) restartApp(context) else onBack() }
    // Enabled only once a restart is required. Otherwise system back falls through to whatever
    // handles it outside this screen. This keeps system back and the toolbar arrow behaving alike
    // in both cases.
    BackHandler(enabled = uiState.restartRequired, onBack = leave)

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.backup_title)) },
                modifier = Modifier.readableWidth(),
                navigationIcon = {
                    IconButton(onClick = leave) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .readableWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                stringResource(R.string.backup_explanation),
                style = MaterialTheme.typography.bodyMedium,
            )
            // Shown while an export or restore is running.
            if (uiState.isBusy) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // Disabled while busy, like the restore button, so a second operation cannot start
            // before the first one reports back.
            Button(
                onClick = {
                    exportLauncher.launch(defaultFileName())
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !uiState.isBusy,
                shape = ButtonShape,
            ) {
                Text(stringResource(R.string.backup_export))
            }

            HorizontalDivider()

            Text(
                stringResource(R.string.backup_restore_explanation),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            OutlinedButton(
                onClick = { showRestoreWarning = true },
                modifier = Modifier.fillMaxWidth(),
                enabled = !uiState.isBusy,
                shape = ButtonShape,
            ) {
                Text(stringResource(R.string.backup_restore))
            }

            // Unlike the two action buttons, the restart button below is not disabled by isBusy.
            if (uiState.restartRequired) {
                Text(
                    stringResource(R.string.backup_restart_needed),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Button(
                    onClick = { restartApp(context) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = ButtonShape,
                ) {
                    Text(stringResource(R.string.backup_restart))
                }
            }
        }
    }
}

/**
 * Maps each message to its localized text and fills the format arguments from the message's
 * payload. Those are the photo count for a restore, the found and supported versions for a newer
 * backup, and the reason for a failed restore. The when has no else branch, so every new message
 * type needs its own case here.
 */
@Composable
private fun BackupMessage.toText(): String = when (this) {
    BackupMessage.Exported -> stringResource(R.string.backup_exported)
    BackupMessage.ExportFailed -> stringResource(R.string.backup_export_failed)
    is BackupMessage.Restored -> stringResource(R.string.backup_restored, photoCount)
    BackupMessage.NotABackup -> stringResource(R.string.backup_not_a_backup)
    is BackupMessage.NewerVersion -> stringResource(R.string.backup_newer_version, found, supported)
    is BackupMessage.RestoreFailed -> stringResource(R.string.backup_restore_failed, reason)
}

/**
 * Restarts the app: starts its launch activity in a fresh task and then ends the current
 * process, so everything is rebuilt against the restored data.
 */
private fun restartApp(context: Context) {
    // Resolves the activity that the home-screen launcher would start for this package.
    val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
    // CLEAR_TASK only takes effect together with NEW_TASK. Combined, they drop the existing back
    // stack, so no old screen comes back on top of the restored data.
    launchIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(launchIntent)
    // Called after startActivity, so the launch has already been handed to the system. Ending the
    // process discards every in-memory object, so view models and database access are created anew
    // on start.
    Runtime.getRuntime().exit(0)
}

/**
 * Only a suggested name passed to the create-document picker; the user can change it there.
 */
private fun defaultFileName(): String = "fossy-protokoll-sicherung.zip"
