/*
 * Shows the landlord list from a view model, with a back button, an add button and a confirmation
 * step before deleting. The view model's uiState drives a choice between nothing while loading, an
 * empty state, or a lazy list of cards. A card's delete button only stores the landlord's id; a
 * dialog then shows for the matching landlord, and confirming calls model.delete and clears the
 * id. Navigation is left entirely to the callbacks passed in.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.LandlordListViewModel
import de.telvitec.fossyprotokoll.ui.component.ConfirmDeleteDialog
import de.telvitec.fossyprotokoll.ui.component.EmptyState
import de.telvitec.fossyprotokoll.ui.component.EntityCard
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.FabShape

/**
 * Opening a landlord passes only its id to onLandlordClick, and adding goes through onAddLandlord;
 * this screen never edits or creates entities itself.
 */
@Composable
fun LandlordListScreen(
    onBack: () -> Unit,
    onAddLandlord: () -> Unit,
    onLandlordClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
    model: LandlordListViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // Only the id is held, as a saveable Long, so a pending deletion survives configuration
    // changes without putting the whole Landlord into saved state.
    var landlordIdPendingDeletion by rememberSaveable { mutableStateOf<Long?>(null) }
    // The id is looked up again in the current list on every recomposition. If that landlord is
    // not in the list, for example after a reload, the result is null and no dialog shows, though
    // the id stays stored.
    val landlordPendingDeletion = landlordIdPendingDeletion
        ?.let { id -> uiState.landlords.firstOrNull { it.id == id } }

    // Confirming calls delete first and then clears the id. Dismissing only clears the id, so the
    // list is left unchanged.
    landlordPendingDeletion?.let { landlord ->
        ConfirmDeleteDialog(
            title = stringResource(R.string.landlord_delete_title),
            message = stringResource(R.string.landlord_delete_message, landlord.name),
            onConfirm = {
                model.delete(landlord)
                landlordIdPendingDeletion = null
            },
            onDismiss = { landlordIdPendingDeletion = null },
        )
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.landlord_list_title)) },
                modifier = Modifier.readableWidth(),
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = stringResource(R.string.action_back))
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onAddLandlord, shape = FabShape) {
                Icon(Icons.Rounded.Add, contentDescription = stringResource(R.string.landlord_list_add))
            }
        },
    ) { innerPadding ->
        when {
            // Drawing nothing while loading stops the empty state from flashing before the first
            // data arrives.
            uiState.isLoading -> Unit
            uiState.landlords.isEmpty() -> EmptyState(
                title = stringResource(R.string.landlord_list_empty_title),
                description = stringResource(R.string.landlord_list_empty_description),
                modifier = Modifier.padding(innerPadding),
            )

            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .readableWidth(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Keying items by id keeps each row's Compose state with its landlord when the
                // list changes. LazyColumn rejects duplicate keys, so ids in the list must be
                // unique.
                items(uiState.landlords, key = { it.id }) { landlord ->
                    LandlordCard(
                        landlord = landlord,
                        onClick = { onLandlordClick(landlord.id) },
                        onDelete = { landlordIdPendingDeletion = landlord.id },
                    )
                }
            }
        }
    }
}

@Composable
private fun LandlordCard(
    landlord: Landlord,
    onClick: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The subtitle always includes the address line and appends the email only when it is not
    // null. With street S, zip Z, city C and email E it reads "S, Z C · E"; with no email it is
    // just "S, Z C".
    EntityCard(
        title = landlord.name,
        subtitle = listOfNotNull(
            "${landlord.street}, ${landlord.zipCode} ${landlord.city}",
            landlord.email,
        ).joinToString(" · "),
        leadingContent = { Icon(Icons.Rounded.Person, contentDescription = null) },
        onClick = onClick,
        modifier = modifier,
        trailingContent = {
            IconButton(onClick = onDelete) {
                // This button has its own click handler separate from the card's onClick, so
                // deleting does not also open the landlord.
                Icon(Icons.Rounded.Delete, contentDescription = stringResource(R.string.action_delete))
            }
        },
    )
}
