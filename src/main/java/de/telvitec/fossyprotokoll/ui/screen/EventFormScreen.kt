/*
 * Renders a scrollable form for entering or editing an event, bound to the formState flow of
 * EventFormViewModel. Each field shows a value from the collected state and sends every edit back
 * through a matching view-model handler, so the screen keeps no field values of its own. The end
 * time is optional: one button seeds it from the start time, and another clears it to null. The
 * save button calls formViewModel.save, and once the state reports isSaved the screen calls
 * onSaved. Small private composables supply the top bar title, the back icon and the button texts.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import de.telvitec.fossyprotokoll.presentation.EventFormState
import de.telvitec.fossyprotokoll.presentation.EventFormViewModel
import de.telvitec.fossyprotokoll.ui.component.DateTimeField
import de.telvitec.fossyprotokoll.ui.component.FieldLabel
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape

/** Severity rating range offered for an event. */
private val SEVERITY_LEVELS = 1..5

/**
 * Form for entering a Vorkommnis (event).
 */
@Composable
fun EventFormScreen(
    onBack: () -> Unit,
    onSaved: () -> Unit,
    modifier: Modifier = Modifier,
    formViewModel: EventFormViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // The state is collected only while the lifecycle is at least started, and each new emission
    // recomposes the whole form from it.
    val formState by formViewModel.formState.collectAsStateWithLifecycle()

    // Keyed on isSaved, the effect restarts only when that flag changes, so onSaved runs once when
    // it turns true rather than on every recomposition.
    LaunchedEffect(formState.isSaved) {
        if (formState.isSaved) {
            onSaved()
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { TopBarTitle(formState) },
                modifier = Modifier.readableWidth(),
                navigationIcon = { TopBarNavigationIcon(onBack) },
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
            // Start of the event
            DateTimeField(
                label = stringResource(R.string.field_event_start),
                timestamp = formState.startTimestamp,
                onChange = formViewModel::onStartTimestampChange,
            )
            // Optional end of the event
            val endTimestamp = formState.endTimestamp
            // A null end time means none has been entered, so the screen offers a button in place
            // of the end field.
            if (endTimestamp == null) {
                // The end time is seeded with the current start, so the new end field opens at a
                // time that is not before the start; a start of 14:30 gives an end of 14:30.
                TextButton(
                    onClick = { formViewModel.onEndTimestampChange(formState.startTimestamp) },
                ) {
                    SetEndTimeLabel()
                }
            } else {
                // The single endsBeforeStart flag drives both the warning text and the error
                // styling, so the two always agree.
                DateTimeField(
                    label = stringResource(R.string.field_event_end),
                    timestamp = endTimestamp,
                    onChange = formViewModel::onEndTimestampChange,
                    supportingText = if (formState.endsBeforeStart) {
                        // The warning is passed only while the end lies before the start;
                        // otherwise null is passed.
                        stringResource(R.string.event_end_before_start)
                    } else {
                        null
                    },
                    isError = formState.endsBeforeStart,
                )
                // Setting the end back to null brings back the add button on the next
                // recomposition, after which the end field is no longer shown.
                TextButton(onClick = { formViewModel.onEndTimestampChange(null) }) {
                    ClearEndTimeLabel()
                }
            }
            Column {
                FieldLabel(stringResource(R.string.field_event_summary))
                // Unlike the fields below, the summary field does not set singleLine, so it can
                // wrap over several lines.
                OutlinedTextField(
                    value = formState.summary,
                    onValueChange = formViewModel::onSummaryChange,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Column {
                FieldLabel(stringResource(R.string.field_event_category))
                OutlinedTextField(
                    value = formState.category,
                    onValueChange = formViewModel::onCategoryChange,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
            }
            Column {
                FieldLabel(stringResource(R.string.field_event_room))
                OutlinedTextField(
                    value = formState.affectedRoom,
                    onValueChange = formViewModel::onAffectedRoomChange,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
            }
            // The severity heading is a plain Text styled with the theme's label colour and
            // typography, because the chips below take the place of a text field.
            Column {
                Text(
                    text = stringResource(R.string.field_event_severity),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                )
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // One chip is drawn per level in SEVERITY_LEVELS, which gives five chips. A
                    // chip counts as selected only when formState.severity equals its level, so a
                    // value outside 1..5 leaves every chip unselected.
                    SEVERITY_LEVELS.forEach { level ->
                        FilterChip(
                            selected = formState.severity == level,
                            onClick = { formViewModel.onSeverityChange(level) },
                            label = { SeverityLabel(level) },
                        )
                    }
                }
            }
            Column {
                FieldLabel(stringResource(R.string.field_event_impact))
                OutlinedTextField(
                    value = formState.impact,
                    onValueChange = formViewModel::onImpactChange,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
            }
            Column {
                FieldLabel(stringResource(R.string.field_event_witnesses))
                OutlinedTextField(
                    value = formState.witnesses,
                    onValueChange = formViewModel::onWitnessesChange,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
            }
            // Notes have no singleLine limit and open at least three lines tall, so longer free
            // text fits.
            Column {
                FieldLabel(stringResource(R.string.field_event_notes))
                OutlinedTextField(
                    value = formState.notes,
                    onValueChange = formViewModel::onNotesChange,
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 3,
                )
            }

            // The button is enabled only when the form is valid and no save is running, which
            // blocks a second save while the first is still in progress.
            Button(
                onClick = formViewModel::save,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                enabled = formState.isValid && !formState.isSaving,
                shape = ButtonShape,
            ) {
                SaveLabel()
            }
        }
    }
}

/** "Vorkommnis bearbeiten" for a loaded event, otherwise the title of a new one. */
@Composable
private fun TopBarTitle(formState: EventFormState) {
    // isEditing selects between the edit title and the title for a new event.
    Text(
        stringResource(
            if (formState.isEditing) R.string.event_form_title_edit else R.string.event_form_title,
        ),
    )
}

/**
 * Clicking the back icon only calls onBack. The content description gives screen readers a label
 * for the icon.
 */
@Composable
private fun TopBarNavigationIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
    }
}

@Composable
private fun SetEndTimeLabel() {
    Text(stringResource(R.string.event_end_add))
}

@Composable
private fun ClearEndTimeLabel() {
    Text(stringResource(R.string.event_end_remove))
}

@Composable
private fun SeverityLabel(level: Int) {
    // Each chip is labelled with its bare severity number, for example "3".
    Text(level.toString())
}

@Composable
private fun SaveLabel() {
    Text(stringResource(R.string.action_save))
}
