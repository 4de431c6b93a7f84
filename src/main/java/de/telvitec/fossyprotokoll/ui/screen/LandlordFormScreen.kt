/*
 * A Compose form for entering a landlord's name, street, zip code, city and email, bound to a
 * LandlordFormViewModel's form state. Each field reads its value from that state and sends every
 * edit to the matching model handler, so the text shown is whatever the model stores. The save
 * button calls the model's save, and an effect watches isSaved to call onSaved once the model
 * reports success. Small private composables build the title, back icon, email error text and
 * button label.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.LandlordFormState
import de.telvitec.fossyprotokoll.presentation.LandlordFormViewModel
import de.telvitec.fossyprotokoll.ui.component.FieldLabel
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LandlordFormScreen(
    onBack: () -> Unit,
    onSaved: () -> Unit,
    modifier: Modifier = Modifier,
    model: LandlordFormViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // The `by` delegate reads the flow's current value, so each change to the form state
    // recomposes the screen. The lifecycle-aware collector stops collecting while the screen is
    // below the started state.
    val state by model.formState.collectAsStateWithLifecycle()

    // Keyed on isSaved, so the effect runs only on first composition and whenever the flag flips.
    // The inner check matters because the first run usually sees false. If the state is already
    // saved on entry, onSaved fires at once.
    LaunchedEffect(state.isSaved) {
        if (state.isSaved) onSaved()
    }

    // padding(innerPadding) comes before verticalScroll so content starts below the top bar. The
    // 16dp padding comes after it, so that spacing scrolls with the fields.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { landlordFormTitle(state) },
                navigationIcon = { landlordFormBackIcon(onBack) },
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
            // Each field is a label plus a text field 8dp below it. The field shows state.name, so
            // typing appears only after the model has stored the new value.
            Column {
                FieldLabel(stringResource(R.string.field_landlord_name))
                OutlinedTextField(
                    value = state.name,
                    onValueChange = model::onNameChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    singleLine = true,
                )
            }

            Column {
                FieldLabel(stringResource(R.string.field_street))
                OutlinedTextField(
                    value = state.street,
                    onValueChange = model::onStreetChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    singleLine = true,
                )
            }

            Column {
                // No keyboard type or input filter is set here, so any characters typed reach
                // onZipCodeChange unchanged.
                FieldLabel(stringResource(R.string.field_zip_code))
                OutlinedTextField(
                    value = state.zipCode,
                    onValueChange = model::onZipCodeChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    singleLine = true,
                )
            }

            Column {
                FieldLabel(stringResource(R.string.field_city))
                OutlinedTextField(
                    value = state.city,
                    onValueChange = model::onCityChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    singleLine = true,
                )
            }

            Column {
                FieldLabel(stringResource(R.string.field_landlord_email))
                // emailIsMalformed drives both isError and supportingText, so the red outline and
                // the message always appear together. The email keyboard type only changes the
                // on-screen keyboard and does not check the text.
                OutlinedTextField(
                    value = state.email,
                    onValueChange = model::onEmailChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    supportingText = if (state.emailIsMalformed) {
                        { landlordFormEmailMalformedText() }
                    } else {
                        // Passing null rather than an empty lambda means no supporting-text area
                        // is shown while the email is accepted.
                        null
                    },
                    isError = state.emailIsMalformed,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    singleLine = true,
                )
            }

            // enabled needs isValid true and isSaving false. For example, a valid form with a save
            // in progress still has its button disabled, so a second tap cannot call save again
            // until isSaving clears.
            Button(
                onClick = model::save,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                enabled = state.isValid && !state.isSaving,
                shape = ButtonShape,
                content = { landlordFormSaveLabel() },
            )
        }
    }
}

/**
 * isEditing picks the edit title over the new-landlord title, so the same screen serves both
 * cases.
 */
@Composable
private fun landlordFormTitle(state: LandlordFormState) {
    Text(
        text = stringResource(if (state.isEditing) R.string.landlord_form_title_edit else R.string.landlord_form_title_new),
    )
}

@Composable
private fun landlordFormBackIcon(onBack: () -> Unit) {
    // The auto-mirrored arrow flips in right-to-left layouts, and tapping it only invokes onBack
    // without touching the form state.
    IconButton(onClick = onBack) {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.action_back),
        )
    }
}

@Composable
private fun landlordFormEmailMalformedText() {
    Text(
        text = stringResource(R.string.landlord_email_invalid),
        color = MaterialTheme.colorScheme.error,
    )
}

/**
 * The RowScope receiver matches Button's content lambda, which runs in a RowScope, so the label
 * can be called inside content.
 */
@Composable
private fun RowScope.landlordFormSaveLabel() {
    Text(stringResource(R.string.action_save))
}
