/*
 * Shows a form for creating a protocol with a title, a from date and a to date, all read from the
 * view model's form state and written back through its change handlers. Each edit goes to the
 * model, which emits a new form state, and the screen recomposes from that state. The save button
 * calls the model's save, and once the state carries a saved protocol id, the screen passes that
 * id to onSaved.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.ProtocolFormViewModel
import de.telvitec.fossyprotokoll.ui.component.DateField
import de.telvitec.fossyprotokoll.ui.component.FieldLabel
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProtocolFormScreen(
    onBack: () -> Unit,
    onSaved: (Long) -> Unit,
    modifier: Modifier = Modifier,
    model: ProtocolFormViewModel =
        viewModel(factory = AppViewModelProvider.Factory),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and every
    // new state value triggers a recomposition of the form.
    val formState by model.formState.collectAsStateWithLifecycle()
    // Keyed on the saved id, so the effect runs when the screen enters composition and again each
    // time the id changes; while the id stays null, the let skips onSaved.
    LaunchedEffect(formState.savedProtocolId) {
        formState.savedProtocolId?.let(onSaved)
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back))
                    }
                },
                modifier = Modifier.readableWidth(),
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .readableWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The label sits in its own Column above the text field instead of inside it, matching
            // how DateField takes a label.
            Column {
                FieldLabel(stringResource(R.string.field_protocol_title))
                OutlinedTextField(
                    value = formState.title,
                    onValueChange = model::onTitleChange,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
            }
            DateField(
                label = stringResource(R.string.field_protocol_from),
                utcDate = formState.fromUtcDate,
                onDateChange = model::onFromDateChange,
            )
            // The error flag and the message follow the same rangeIsInverted value, so they appear
            // and clear together. A null message means no error text is shown.
            DateField(
                label = stringResource(R.string.field_protocol_to),
                utcDate = formState.toUtcDate,
                onDateChange = model::onToDateChange,
                isError = formState.rangeIsInverted,
                errorMessage = if (formState.rangeIsInverted) {
                    stringResource(R.string.protocol_range_inverted)
                } else {
                    null
                },
            )
            Text(
                text = stringResource(R.string.protocol_form_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // Disabled while invalid or while a save is in progress, so a second tap cannot call
            // save again until isSaving goes back to false.
            Button(
                onClick = model::save,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                enabled = formState.isValid && !formState.isSaving,
                shape = ButtonShape,
            ) {
                // The label comes from the protocol list's add string rather than a form-specific
                // one.
                Text(stringResource(R.string.protocol_list_add))
            }
        }
    }
}
