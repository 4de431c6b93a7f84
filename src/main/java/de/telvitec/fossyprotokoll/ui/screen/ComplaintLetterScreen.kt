/*
 * Renders the complaint letter screen from two model flows. uiState carries the loading flag,
 * whether a landlord exists, the subject, the Markdown text and the PDF blocks; formState carries
 * the options the user edits. Each option control calls a model handler, and the preview, export
 * and share buttons read whatever uiState holds when they are used. Exports go through
 * rememberDocumentExport, whose callbacks report success or failure in a snackbar.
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.ComplaintLetterViewModel
import de.telvitec.fossyprotokoll.ui.component.DateField
import de.telvitec.fossyprotokoll.ui.component.FieldLabel
import de.telvitec.fossyprotokoll.ui.component.SectionLabel
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape
import de.telvitec.fossyprotokoll.ui.util.rememberDocumentExport
import kotlinx.coroutines.launch

/**
 * Complaint letter of the defect in the navigation arguments: letter options, export and a preview
 * of the Markdown text. Every option change rebuilds the letter in the model.
 */
@Composable
fun ComplaintLetterScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: ComplaintLetterViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // Collected with the lifecycle, so the flows are only observed while the screen is at least
    // started.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // The controls read formState while the preview and exports read uiState, so an export always
    // uses the letter as the model last built it.
    val formState by model.formState.collectAsStateWithLifecycle()
    // Tied to this composition; it runs the snackbar calls, because showSnackbar suspends.
    val scope = rememberCoroutineScope()
    // Remembered, so the same host and its queued snackbars survive recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    // Resolved during composition, because the export callbacks run outside it.
    val savedMessage = stringResource(R.string.protocol_detail_saved)
    val saveFailedMessage = stringResource(R.string.protocol_detail_save_failed)
    // onSaved and onFailed only launch a snackbar. showSnackbar suspends until the message is
    // dismissed, so each call gets its own coroutine in scope.
    val export = rememberDocumentExport(
        onSaved = { scope.launch { snackbarHostState.showSnackbar(savedMessage) } },
        onFailed = { scope.launch { snackbarHostState.showSnackbar(saveFailedMessage) } },
    )

    // The top bar also uses readableWidth, so on wide screens its back button and title line up
    // with the centred content column.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.letter_title)) },
                modifier = Modifier.readableWidth(),
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
    ) { innerPadding ->
        // The body stays empty while the letter sources load.
        if (uiState.isLoading) return@Scaffold

        // Order matters: padding first applies the scaffold insets, verticalScroll scrolls the
        // full area, readableWidth then centres the column, and the inner 16 dp padding applies
        // inside the limited width.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .readableWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Without a landlord the letter has no recipient address, which the hint explains.
            if (!uiState.hasLandlord) {
                // errorContainer marks the hint as a warning, but the export buttons below stay
                // enabled either way.
                Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
                    Text(
                        text = stringResource(R.string.letter_no_landlord),
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            // The switch shows formState and passes changes straight to the model handler, so it
            // only moves once the model updates formState.
            LetterOptionSwitch(
                title = stringResource(R.string.letter_include_events),
                hint = null,
                checked = formState.includeEvents,
                onCheckedChange = model::onIncludeEventsChange,
            )
            LetterOptionSwitch(
                title = stringResource(R.string.export_include_photos),
                hint = stringResource(R.string.export_photos_pdf_only),
                checked = formState.includePhotos,
                onCheckedChange = model::onIncludePhotosChange,
            )

            // Like the event end, the response date is optional: a button adds it, and once set
            // it shows as a date field with a button to remove it again.
            val responseDate = formState.responseByUtcDate
            // Null means no response date is set. The button asks the model to add one, and the
            // date field appears once formState carries a value.
            if (responseDate == null) {
                TextButton(onClick = model::addResponseDate) {
                    Text(stringResource(R.string.letter_add_response_date))
                }
            } else {
                // DateField takes and returns UTC midnight, so the value passes between formState
                // and the model without conversion here.
                DateField(
                    label = stringResource(R.string.letter_response_date),
                    utcDate = responseDate,
                    onDateChange = model::onResponseDateChange,
                )
                // Removing goes through the same handler as picking a date, with null, which
                // switches the screen back to the add button.
                TextButton(onClick = { model.onResponseDateChange(null) }) {
                    Text(stringResource(R.string.letter_remove_response_date))
                }
            }

            Column {
                FieldLabel(stringResource(R.string.letter_additional_text))
                // Every keystroke goes to the model, and the field shows formState.additionalText,
                // so the model's value is what appears.
                OutlinedTextField(
                    value = formState.additionalText,
                    onValueChange = model::onAdditionalTextChange,
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 3,
                )
            }

            // The subject names the defect and serves as file name and share subject alike.
            Button(
                onClick = { export.saveAsPdf(uiState.subject, uiState.blocks) },
                modifier = Modifier.fillMaxWidth(),
                shape = ButtonShape,
            ) {
                Text(stringResource(R.string.export_save_pdf))
            }
            // Saving as Markdown and sharing both use uiState.markdown, the same text the preview
            // shows, while the PDF above is built from uiState.blocks.
            OutlinedButton(
                onClick = { export.saveAsMarkdown(uiState.subject, uiState.markdown) },
                modifier = Modifier.fillMaxWidth(),
                shape = ButtonShape,
            ) {
                Text(stringResource(R.string.export_save_markdown))
            }
            OutlinedButton(
                onClick = { export.share(uiState.subject, uiState.markdown) },
                modifier = Modifier.fillMaxWidth(),
                shape = ButtonShape,
            ) {
                Text(stringResource(R.string.protocol_detail_share))
            }

            HorizontalDivider()

            SectionLabel(stringResource(R.string.protocol_detail_preview))
            // The preview shows the Markdown as plain text, without rendering it, so it is the
            // same string that Markdown export and sharing receive.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                Text(
                    text = uiState.markdown,
                    modifier = Modifier.padding(12.dp),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Text(
                text = stringResource(R.string.letter_disclaimer),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** A label, an optional hint below it and a switch at the row's end. */
@Composable
private fun LetterOptionSwitch(
    title: String,
    hint: String?,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // weight(1f) on the text column gives it the free width, so the switch stays at the end of the
    // row even with a long title or hint.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            // Without a hint only the title is shown, and the row keeps a single text line.
            if (hint != null) {
                Text(
                    text = hint,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The switch is controlled: it shows checked and reports changes, leaving the stored value
        // to the caller.
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
