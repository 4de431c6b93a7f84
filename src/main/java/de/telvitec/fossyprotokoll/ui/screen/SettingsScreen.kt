/*
 * Renders the settings page as one scrolling column of sections, filled from the
 * SettingsViewModel's uiState flow. The sections show the tenant profile, counts of rental units,
 * landlords, defects and photos, and the app version, license and source link. Tapping the tenant
 * name row first calls startEditingTenantProfile and then sets a saveable flag that shows
 * TenantDialog. The dialog reads tenantForm and reports each edit back through the view model's
 * change methods; on save it calls saveTenantProfile before it hides. Back, landlord and backup
 * navigation are handed to the caller's lambdas.
 */
package de.telvitec.fossyprotokoll.ui.screen

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.BuildConfig
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.SettingsViewModel
import de.telvitec.fossyprotokoll.presentation.TenantFormState
import de.telvitec.fossyprotokoll.ui.component.SettingsActionRow
import de.telvitec.fossyprotokoll.ui.component.SettingsRowDivider
import de.telvitec.fossyprotokoll.ui.component.SettingsSection
import de.telvitec.fossyprotokoll.ui.component.SettingsValueRow
import de.telvitec.fossyprotokoll.ui.component.readableWidth

/**
 * Opened through an ACTION_VIEW intent from the About section, so the system chooses the app that
 * handles the link.
 */
private const val SOURCE_URL = "https://code.example/app/fossyprotokoll"

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onOpenLandlords: () -> Unit,
    onOpenBackup: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // Both flows are collected with lifecycle awareness, so collection pauses while the screen is
    // below STARTED and each new emission recomposes the screen. uiState feeds the rows;
    // tenantForm feeds only the dialog.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val tenantForm by viewModel.tenantForm.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // rememberSaveable keeps the dialog open across configuration changes such as rotation. Only
    // the open flag lives here; the field contents come from the view model's tenantForm.
    var showTenantDialog by rememberSaveable { mutableStateOf(false) }

    if (showTenantDialog) {
        // onConfirm calls saveTenantProfile before clearing the flag. Cancelling or dismissing
        // only clears the flag and never calls saveTenantProfile. The dialog sits outside the
        // Scaffold and is composed only while the flag is true.
        TenantDialog(
            formState = tenantForm,
            onNameChange = viewModel::onTenantNameChange,
            onEmailChange = viewModel::onTenantEmailChange,
            onConfirm = {
                viewModel.saveTenantProfile()
                showTenantDialog = false
            },
            onDismiss = { showTenantDialog = false },
        )
    }

    // The Scaffold's content padding is applied before verticalScroll, so the scrolling area
    // starts below the top bar instead of passing under it. readableWidth and the 16 dp side
    // padding then act on the content inside the scroll.
    Scaffold(
        modifier = modifier,
        containerColor = MaterialTheme.colorScheme.surface,
        topBar = {
            TopAppBar(
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
                title = { Text(stringResource(R.string.settings_title)) },
                modifier = Modifier.readableWidth(),
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The auto-mirrored arrow flips in right-to-left layouts.
                        // contentDescription gives screen readers a label for the button.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.action_back),
                        )
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .readableWidth()
                .padding(horizontal = 16.dp),
        ) {
            SettingsSection(
                title = stringResource(R.string.settings_section_tenant)
            ) {
                // ifBlank shows the not-set placeholder for an empty or whitespace-only name. The
                // placeholder lookup sits inside the lambda, so it runs only in that case.
                // startEditingTenantProfile is called before the flag is set, so the dialog's
                // first frame reads tenantForm after that call.
                SettingsActionRow(
                    title = stringResource(R.string.settings_tenant_name),
                    detail = uiState.tenantName.ifBlank {
                        stringResource(R.string.settings_not_set)
                    },
                    onClick = {
                        viewModel.startEditingTenantProfile()
                        showTenantDialog = true
                    },
                )
                SettingsRowDivider()
                // The email is read-only here and can only be changed through the dialog opened
                // from the name row above.
                SettingsValueRow(
                    title = stringResource(R.string.settings_tenant_email),
                    value = uiState.tenantEmail.ifBlank {
                        stringResource(R.string.settings_not_set)
                    },
                )
                SettingsRowDivider()
                // Counts are rendered with toString, so a count of zero shows as "0" rather than
                // the not-set placeholder.
                SettingsValueRow(
                    title = stringResource(R.string.settings_units),
                    value = uiState.rentalUnitCount.toString(),
                )
            }

            SettingsSection(
                title = stringResource(R.string.settings_section_landlords)
            ) {
                // The landlord count appears as the row's detail, and opening the list is left
                // entirely to the caller.
                SettingsActionRow(
                    title = stringResource(R.string.landlord_list_open),
                    detail = uiState.landlordCount.toString(),
                    onClick = onOpenLandlords,
                )
            }

            SettingsSection(
                title = stringResource(R.string.settings_section_data)
            ) {
                // The backup row passes no detail and only forwards the click to the caller.
                SettingsActionRow(
                    title = stringResource(R.string.backup_title),
                    onClick = onOpenBackup,
                )
                SettingsRowDivider()
                SettingsValueRow(
                    title = stringResource(R.string.settings_defects),
                    value = uiState.defectCount.toString(),
                )
                SettingsRowDivider()
                SettingsValueRow(
                    title = stringResource(R.string.settings_photos),
                    value = uiState.photoCount.toString(),
                )
            }

            SettingsSection(
                title = stringResource(R.string.settings_section_about)
            ) {
                // The version comes from BuildConfig at build time, not from the view model.
                SettingsValueRow(
                    title = stringResource(R.string.settings_version),
                    value = BuildConfig.VERSION_NAME,
                )
                SettingsRowDivider()
                SettingsValueRow(
                    title = stringResource(R.string.settings_license),
                    value = stringResource(R.string.settings_license_value),
                )
                SettingsRowDivider()
                // Uses the context captured from LocalContext at the top of the screen to start
                // the external view.
                SettingsActionRow(
                    title = stringResource(R.string.settings_source),
                    onClick = {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(SOURCE_URL))
                        )
                    },
                )
            }

            // This note closes the column, and its bottom padding keeps it clear of the screen
            // edge when scrolled to the end.
            Text(
                text = stringResource(R.string.settings_privacy_note),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(top = 24.dp, bottom = 32.dp),
            )
        }
    }
}

/**
 * Holds no state of its own: it only displays formState and reports changes through the callbacks,
 * so the caller owns both the values and whether the dialog is shown.
 */
@Composable
private fun TenantDialog(
    formState: TenantFormState,
    onNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside or pressing back calls the same onDismiss as the Cancel button, so every way
    // of closing the dialog except Save skips saving.
    AlertDialog(
        onDismissRequest = onDismiss,
        shape = MaterialTheme.shapes.large,
        title = { Text(stringResource(R.string.tenant_edit)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The name field carries no validation flags and passes every keystroke straight
                // to onNameChange.
                OutlinedTextField(
                    value = formState.displayName,
                    onValueChange = onNameChange,
                    singleLine = true,
                    label = { Text(stringResource(R.string.settings_tenant_name)) },
                )
                // isError and supportingText both depend on emailIsMalformed, so the error outline
                // and the message appear together. A null supportingText shows no message. The
                // message text reuses the landlord email string.
                OutlinedTextField(
                    value = formState.email,
                    onValueChange = onEmailChange,
                    singleLine = true,
                    isError = formState.emailIsMalformed,
                    supportingText = if (formState.emailIsMalformed) {
                        { Text(stringResource(R.string.landlord_email_invalid)) }
                    } else {
                        null
                    },
                    label = { Text(stringResource(R.string.field_tenant_email)) },
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = formState.isValid) {
                // The button is enabled only while formState.isValid is true, so onConfirm, and
                // with it saveTenantProfile, can run only from a valid form.
                Text(stringResource(R.string.action_save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.action_cancel))
            }
        },
    )
}
