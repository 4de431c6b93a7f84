/*
 * Shows one protocol, chosen by its id, and lets the user set its status, choose whether photos
 * are included, export it as PDF or Markdown, share it, and read a Markdown preview. State arrives
 * from a ProtocolDetailViewModel as two flows, the ui state and the includePhotos flag, and every
 * user action is handed back to that model. The export helper calls back into the screen: a
 * successful save sets the status to EXPORTED, and both success and failure post a snackbar. Until
 * the state has finished loading and holds a document, only the top bar and the snackbar host are
 * drawn.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolStatus
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.ProtocolDetailUiState
import de.telvitec.fossyprotokoll.presentation.ProtocolDetailViewModel
import de.telvitec.fossyprotokoll.ui.component.SectionLabel
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape
import de.telvitec.fossyprotokoll.ui.util.rememberDocumentExport
import kotlinx.coroutines.launch

/**
 * The view model key contains the id, so each protocol gets its own instance in the owning store.
 * For example, id 42 gives the key "protocol-detail-42", and its factory is built for that same
 * id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProtocolDetailScreen(
    id: Long,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    showTopBar: Boolean = true,
    model: ProtocolDetailViewModel = viewModel(
        key = "protocol-detail-$id",
        factory = AppViewModelProvider.protocolDetailFactory(id),
    ),
) {
    // Both flows are collected only while the lifecycle is at least STARTED, and each new value
    // recomposes the screen.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val includePhotos by model.includePhotos.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // The snackbar texts are resolved here, during composition, because stringResource is
    // composable and cannot be called inside the coroutines and callbacks below.
    val savedMessage = stringResource(R.string.protocol_detail_saved)
    val saveFailedMessage = stringResource(R.string.protocol_detail_save_failed)
    val refreshedMessage = stringResource(R.string.protocol_detail_refreshed)
    // The status becomes EXPORTED only from onSaved, so a failed or cancelled save leaves the
    // stored status unchanged. Share does not call either callback from this screen.
    val export = rememberDocumentExport(
        onSaved = {
            model.updateStatus(ProtocolStatus.EXPORTED)
            scope.launch { snackbarHostState.showSnackbar(savedMessage) }
        },
        onFailed = {
            scope.launch { snackbarHostState.showSnackbar(saveFailedMessage) }
        },
    )

    Scaffold(
        modifier = modifier,
        topBar = {
            if (showTopBar) {
                // The refresh action exists only in this bar, so a caller that passes showTopBar =
                // false also removes the refresh button, not just the title and the back arrow.
                TopAppBar(
                    expandedHeight = 56.dp,
                    title = {
                        Text(
                            text = uiState.document?.protocol?.title
                                ?: stringResource(R.string.protocol_detail_title),
                            style = MaterialTheme.typography.titleMedium,
                            maxLines = 1,
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(
                                imageVector = Icons.Filled.ArrowBack,
                                contentDescription = stringResource(R.string.action_back),
                            )
                        }
                    },
                    actions = {
                        IconButton(
                            onClick = {
                                scope.launch {
                                    // The snackbar is shown only after refreshEvents returns, so
                                    // "refreshed" is never announced before the reload call ends.
                                    model.refreshEvents()
                                    snackbarHostState.showSnackbar(refreshedMessage)
                                }
                            },
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Refresh,
                                contentDescription = stringResource(R.string.protocol_detail_refresh),
                            )
                        }
                    },
                )
            }
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        },
    ) { innerPadding ->
        val document = uiState.document
        // While loading, or when there is no document, the body draws nothing. The top bar title
        // then falls back to the generic detail title, because document is null.
        if (uiState.isLoading || document == null) {
            return@Scaffold
        }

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
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // There is one chip per ProtocolStatus entry, in declaration order. Exactly one
                // chip is selected, the one equal to the current status. Tapping the chip that is
                // already selected still calls updateStatus with the same value.
                ProtocolStatus.entries.forEach { next ->
                    FilterChip(
                        selected = document.protocol.status == next,
                        onClick = { model.updateStatus(next) },
                        label = { StatusChipLabel(next) },
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(R.string.export_include_photos),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    Text(
                        text = stringResource(R.string.export_photos_pdf_only),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // The switch holds no state of its own. Its checked value is read from the model's
                // includePhotos flow, so a toggle shows only after the model publishes the new
                // value.
                Switch(
                    checked = includePhotos,
                    onCheckedChange = model::onIncludePhotosChange,
                )
            }

            // The PDF export receives the structured blocks, while the Markdown save and the share
            // button receive the rendered markdown string. All three take the protocol title. Each
            // click lambda is rebuilt on recomposition, so it reads the uiState current at that
            // time.
            Button(
                onClick = { export.saveAsPdf(document.protocol.title, uiState.blocks) },
                modifier = Modifier.fillMaxWidth(),
                shape = ButtonShape,
            ) {
                ExportPdfLabel()
            }
            OutlinedButton(
                onClick = { export.saveAsMarkdown(document.protocol.title, uiState.markdown) },
                modifier = Modifier.fillMaxWidth(),
                shape = ButtonShape,
            ) {
                ExportMarkdownLabel()
            }
            // Sharing sends the same Markdown text as the file export, as plain text.
            OutlinedButton(
                onClick = { export.share(document.protocol.title, uiState.markdown) },
                modifier = Modifier.fillMaxWidth(),
                shape = ButtonShape,
            ) {
                ShareLabel()
            }

            HorizontalDivider()

            SectionLabel(stringResource(R.string.protocol_detail_preview))
            // The preview sits inside the outer Column's verticalScroll, so a long Markdown text
            // scrolls with the whole screen and not on its own.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                ProtocolDetailPreview(uiState = uiState)
            }
        }
    }
}

/**
 * Each status chip's text comes from the status's own labelRes mapping, so a new ProtocolStatus
 * entry gets a chip automatically but needs a label resource.
 */
@Composable
private fun StatusChipLabel(status: ProtocolStatus) {
    Text(stringResource(status.labelRes()))
}

@Composable
private fun ExportPdfLabel() {
    Text(stringResource(R.string.export_save_pdf))
}

@Composable
private fun ExportMarkdownLabel() {
    Text(stringResource(R.string.export_save_markdown))
}

@Composable
private fun ShareLabel() {
    Text(stringResource(R.string.protocol_detail_share))
}

/** The Markdown text as it is saved, shown plainly inside the preview surface. */
@Composable
private fun ProtocolDetailPreview(uiState: ProtocolDetailUiState) {
    // The text is the same uiState.markdown that is saved and shared, shown unparsed, so the
    // preview matches those outputs character for character.
    Text(
        text = uiState.markdown,
        modifier = Modifier.padding(12.dp),
        style = MaterialTheme.typography.bodySmall,
    )
}
