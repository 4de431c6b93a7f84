/*
 * Shows the protocols of one defect as a list of cards, with an add action and a delete
 * confirmation. ProtocolListScreen collects uiState from ProtocolListViewModel and shows one of
 * three things: nothing while loading, an empty state, or a LazyColumn of cards. It passes
 * navigation back to the caller through onBack, onAddProtocol and onProtocolClick. Deleting takes
 * two steps: a card's delete button only stores the protocol id, and model.delete runs only after
 * the dialog is confirmed. ProtocolCard turns one ProtocolListItem into an EntityCard.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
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
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.ProtocolListItem
import de.telvitec.fossyprotokoll.presentation.ProtocolListViewModel
import de.telvitec.fossyprotokoll.ui.component.ConfirmDeleteDialog
import de.telvitec.fossyprotokoll.ui.component.EmptyState
import de.telvitec.fossyprotokoll.ui.component.EntityCard
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.FabShape
import de.telvitec.fossyprotokoll.ui.util.formatAsDate

/**
 * compactAddAction decides where the add button goes: true puts it in the top bar actions and
 * false shows it as a floating action button, so exactly one of the two appears.
 * selectedProtocolId highlights the card whose protocol id matches it, and null highlights none.
 */
@Composable
fun ProtocolListScreen(
    onBack: () -> Unit,
    onAddProtocol: (Long) -> Unit,
    onProtocolClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
    selectedProtocolId: Long? = null,
    compactAddAction: Boolean = false,
    model: ProtocolListViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // Only the id is stored, not the protocol itself, so rememberSaveable can keep it as a plain
    // Long across configuration changes.
    var protocolIdPendingDeletion by rememberSaveable { mutableStateOf<Long?>(null) }
    // The id is looked up in the current list on every recomposition. If that protocol is no
    // longer in uiState.protocols, pendingProtocol becomes null and no dialog is drawn, even
    // though the id is still stored.
    val pendingProtocol = protocolIdPendingDeletion
        ?.let { id -> uiState.protocols.firstOrNull { it.protocol.id == id }?.protocol }

    // Confirm and dismiss both reset the pending id to null, which is what closes the dialog.
    // Confirm calls model.delete with the resolved protocol before it clears the id.
    pendingProtocol?.let { protocol ->
        ConfirmDeleteDialog(
            title = stringResource(R.string.protocol_delete_title),
            message = stringResource(R.string.protocol_delete_message, protocol.title),
            onConfirm = {
                model.delete(protocol)
                protocolIdPendingDeletion = null
            },
            onDismiss = { protocolIdPendingDeletion = null },
        )
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {},
                modifier = Modifier.readableWidth(),
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.action_back),
                        )
                    }
                },
                actions = {
                    if (compactAddAction) {
                        // Both add buttons pass model.defectId, so the caller always creates the
                        // new protocol for the defect this list belongs to.
                        IconButton(onClick = { onAddProtocol(model.defectId) }) {
                            Icon(
                                Icons.Default.Add,
                                contentDescription = stringResource(R.string.protocol_list_add),
                            )
                        }
                    }
                },
            )
        },
        floatingActionButton = {
            if (!compactAddAction) {
                FloatingActionButton(
                    onClick = { onAddProtocol(model.defectId) },
                    shape = FabShape,
                ) {
                    Icon(
                        Icons.Default.Add,
                        contentDescription = stringResource(R.string.protocol_list_add),
                    )
                }
            }
        },
    ) { innerPadding ->
        when {
            // Nothing is shown while the protocols are loading.
            uiState.isLoading -> Unit
            // This case is checked after isLoading, so the empty state appears only once loading
            // has finished and no protocols came back.
            uiState.protocols.isEmpty() -> {
                EmptyState(
                    title = stringResource(R.string.protocol_list_empty_title),
                    description = stringResource(R.string.protocol_list_empty_description),
                    modifier = Modifier.padding(innerPadding),
                )
            }
            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .readableWidth(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Keying by protocol id keeps each card tied to its protocol when items are added
                // or removed. For example, with selectedProtocolId equal to 7, only the card whose
                // protocol id is 7 is marked selected.
                items(uiState.protocols, key = { it.protocol.id }) { item ->
                    val selected = item.protocol.id == selectedProtocolId
                    ProtocolCard(
                        item = item,
                        onClick = { onProtocolClick(item.protocol.id) },
                        onDelete = { protocolIdPendingDeletion = item.protocol.id },
                        selected = selected,
                    )
                }
            }
        }
    }
}

@Composable
private fun ProtocolCard(
    item: ProtocolListItem,
    onClick: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
) {
    // The subtitle fills protocol_card_subtitle with four arguments in this order: start date, end
    // date, event count and the status label text. The status label is resolved from labelRes
    // before it is inserted.
    EntityCard(
        title = item.protocol.title,
        subtitle = stringResource(
            R.string.protocol_card_subtitle,
            item.protocol.fromTimestamp.formatAsDate(),
            item.protocol.toTimestamp.formatAsDate(),
            item.eventCount,
            stringResource(item.protocol.status.labelRes()),
        ),
        leadingContent = {
            Icon(
                Icons.Default.Description,
                contentDescription = null,
            )
        },
        trailingContent = {
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.action_delete))
            }
        },
        onClick = onClick,
        modifier = modifier,
        selected = selected,
    )
}
