/*
 * Shows one handover protocol as a scrolling list: status chips, room cards with condition chips
 * and photo strips, meters, further protocol items, a signature note and export options. It
 * collects the view model's uiState and includePhotos flows with the lifecycle. Each list action
 * only sets a saveable piece of state: the id of the room or meter to edit or delete, the room to
 * add a photo for, the photo to view, or a show flag. HandoverDialogs receives all of these along
 * with dismiss callbacks that reset them to null or false. Data changes go through the view model,
 * and a saved export marks the protocol EXPORTED and shows a snackbar.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.HandoverKind
import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom
import de.telvitec.fossyprotokoll.data.local.entity.HandoverStatus
import de.telvitec.fossyprotokoll.data.local.entity.MeterKind
import de.telvitec.fossyprotokoll.data.local.entity.RoomCondition
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.HandoverDetailUiState
import de.telvitec.fossyprotokoll.presentation.HandoverDetailViewModel
import de.telvitec.fossyprotokoll.ui.component.PhotoStrip
import de.telvitec.fossyprotokoll.ui.component.PhotoStripItem
import de.telvitec.fossyprotokoll.ui.component.SectionLabel
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape
import de.telvitec.fossyprotokoll.ui.util.DocumentExport
import de.telvitec.fossyprotokoll.ui.util.formatAsDate
import de.telvitec.fossyprotokoll.ui.util.rememberDocumentExport
import de.telvitec.fossyprotokoll.ui.util.rememberSingleTargetPhotoPicker
import kotlinx.coroutines.launch

/**
 * The view model is requested with a key built from protocolId, so each protocol id gets its own
 * instance in the owner's ViewModelStore, and returning to the same id reuses the existing one.
 * For example, ids 5 and 7 give keys "handover-detail-5" and "handover-detail-7".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Suppress("CyclomaticComplexMethod", "LongMethod")
fun HandoverDetailScreen(
    protocolId: Long,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    showBackButton: Boolean = true,
    viewModel: HandoverDetailViewModel = viewModel(
        key = "handover-detail-$protocolId",
        factory = AppViewModelProvider.handoverDetailFactory(protocolId),
    ),
    ) {
    // Kept as State as well, because the export item reads the state only when clicked.
    val uiStateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    // Unwrapped through delegation, so every read here sees the current value and triggers
    // recomposition when it changes.
    val uiState by uiStateHolder
    // Stays a State object rather than a plain value, because it is handed to ExportOptionsItem as
    // is.
    val includePhotos = viewModel.includePhotos.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // Kept with remember, not rememberSaveable, so the host and any queued snackbars last across
    // recompositions only.
    val snackbarHostState = remember { SnackbarHostState() }
    // Both messages are resolved here in composition, because the export callbacks and launched
    // coroutines run outside composition, where stringResource cannot be called.
    val savedMessage = stringResource(R.string.protocol_detail_saved)
    val saveFailedMessage = stringResource(R.string.protocol_detail_save_failed)
    // On a saved export the status is set to EXPORTED before the snackbar shows. showSnackbar
    // suspends, so each call is launched in the screen's coroutine scope.
    val export = rememberDocumentExport(
        onSaved = {
            viewModel.updateStatus(HandoverStatus.EXPORTED)
            scope.launch { snackbarHostState.showSnackbar(savedMessage) }
        },
        onFailed = { scope.launch { snackbarHostState.showSnackbar(saveFailedMessage) } },
    )
    // A null id means no dialog is open for that purpose, and a non-null id names the room or
    // meter it targets. rememberSaveable keeps these values across configuration changes.
    var roomIdBeingEdited by rememberSaveable { mutableStateOf<Long?>(null) }
    var meterIdBeingEdited by rememberSaveable { mutableStateOf<Long?>(null) }
    var roomIdPendingDeletion by rememberSaveable { mutableStateOf<Long?>(null) }
    // Set by the add-room button and reset to false by onDismissAddRoom.
    var showAddRoom by rememberSaveable { mutableStateOf(false) }
    var meterIdPendingDeletion by rememberSaveable { mutableStateOf<Long?>(null) }
    // These three are handed on as MutableState to HandoverDetailItemsContent, which sets them.
    val showParticipants = rememberSaveable { mutableStateOf(false) }
    val showKeys = rememberSaveable { mutableStateOf(false) }
    val showNotes = rememberSaveable { mutableStateOf(false) }
    // photoRoomTarget holds the room a new photo will belong to and is set by a card's add action.
    // viewedPhotoId is set by tapping a photo in a strip.
    var photoRoomTarget by rememberSaveable { mutableStateOf<Long?>(null) }
    var viewedPhotoId by rememberSaveable { mutableStateOf<Long?>(null) }
    // The picker is wired to view model methods by reference, so creating the capture target and
    // storing captured or picked photos all happen in the view model.
    val picker = rememberSingleTargetPhotoPicker(
        createCaptureTarget = viewModel::createCaptureTarget,
        onCaptured = viewModel::onPhotoCaptured,
        onPicked = viewModel::onPhotoPicked,
    )
    // Null until the protocol has loaded. Several branches below treat null as "nothing to show
    // yet".
    val protocol = uiState.protocol

    // Composed before the Scaffold and fed the current targets on every recomposition. Each
    // dismiss callback clears only its own state, so closing one dialog leaves the other targets
    // unchanged.
    HandoverDialogs(
        uiState = uiState,
        editRoomId = roomIdBeingEdited,
        editMeterId = meterIdBeingEdited,
        deleteRoomId = roomIdPendingDeletion,
        deleteMeterId = meterIdPendingDeletion,
        showAddRoom = showAddRoom,
        showParticipants = showParticipants.value,
        showKeys = showKeys.value,
        showNotes = showNotes.value,
        photoSourceRoomId = photoRoomTarget,
        photoViewerId = viewedPhotoId,
        viewModel = viewModel,
        photoPicker = picker,
        onDismissRoomEdit = { roomIdBeingEdited = null },
        onDismissMeterEdit = { meterIdBeingEdited = null },
        onDismissRoomDeletion = { roomIdPendingDeletion = null },
        onDismissMeterDeletion = { meterIdPendingDeletion = null },
        onDismissAddRoom = { showAddRoom = false },
        onDismissParticipants = { showParticipants.value = false },
        onDismissKeys = { showKeys.value = false },
        onDismissNotes = { showNotes.value = false },
        onDismissPhotoSource = { photoRoomTarget = null },
        onDismissPhotoViewer = { viewedPhotoId = null },
    )

    // The top bar is built even while loading. protocolTitle and exportActions then get a null
    // protocol and show the fallback title and no share icon.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { protocolTitle(protocol) },
                modifier = Modifier.readableWidth(),
                navigationIcon = { backNavigation(showBackButton, onBack) },
                actions = { exportActions(uiState, export) },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        if (uiState.isLoading || protocol == null) return@Scaffold
        // Reached only once loading has finished and a protocol exists. Before that, the early
        // return leaves the body empty below the top bar.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding).readableWidth(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                // Tapping a chip passes the chosen status straight to updateStatus, with no
                // confirmation step.
                StatusChips(protocol.status, viewModel::updateStatus)
            }
            item { roomSectionTitle() }
            item { roomSectionHint() }
            // Keyed by room id, so item state stays with its room when the list changes. A room
            // with no entry in photosByRoom gets an empty list through orEmpty. A condition change
            // copies the room with only the condition replaced and saves it through updateRoom.
            items(uiState.rooms, key = { it.id }) { room ->
                RoomCard(
                    room = room,
                    photos = uiState.photosByRoom[room.id].orEmpty()
                        .map { PhotoStripItem(it.id, viewModel.fileFor(it), it.caption) },
                    onConditionChange = { viewModel.updateRoom(room.copy(condition = it)) },
                    onEdit = { roomIdBeingEdited = room.id },
                    onDelete = { roomIdPendingDeletion = room.id },
                    onPhotoClick = { viewedPhotoId = it },
                    onAddPhoto = { photoRoomTarget = room.id },
                )
            }
            // Only opens the add-room flow by setting showAddRoom. The room itself is created
            // elsewhere.
            item { addRoomItem { showAddRoom = true } }

            item { meterSectionTitle() }
            // Meter ids count from 1 like room ids, so their keys carry a prefix to stay unique in
            // the same list.
            items(uiState.meters, key = { "meter-${it.id}" }) { meter ->
                MeterRow(meter, onDelete = { meterIdPendingDeletion = meter.id }) { meterIdBeingEdited = meter.id }
            }
            // The menu passes the chosen MeterKind to addMeter, which adds the meter without going
            // through a dialog.
            item { addMeterItem(viewModel::addMeter) }

            // Called directly in the list scope rather than inside an item block, so the items it
            // adds sit between the meters and the signature note. It receives the three show flags
            // as MutableState so it can set them.
            HandoverDetailItemsContent(protocol, showKeys, showParticipants, showNotes)

            item { SignatureNote() }

            // Like HandoverDetailItemsContent, it adds list items itself. It gets the State
            // objects for uiState and includePhotos instead of their current values.
            ExportOptionsItem(
                protocol = protocol,
                export = export,
                uiState = uiStateHolder,
                viewModel = viewModel,
                includePhotos = includePhotos,
            )
        }
    }
}

/**
 * A static hint card in the secondary container colour, with nothing to interact with.
 */
@Composable
private fun SignatureNote() {
    Card(
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
    ) {
        signatureNoteContent()
    }
}

/**
 * Renders one room. Every action goes out through a callback, so the card holds no state of its
 * own.
 */
@Composable
private fun RoomCard(
    room: HandoverRoom,
    photos: List<PhotoStripItem>,
    onConditionChange: (RoomCondition) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onPhotoClick: (Long) -> Unit,
    onAddPhoto: () -> Unit,
    ) {
    Card(
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    modifier = Modifier.weight(1f),
                    text = room.name,
                    style = MaterialTheme.typography.titleMedium,
                )
                IconButton(onClick = onDelete) { deleteIcon() }
            }
            Row(
                modifier = Modifier.padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // One chip per RoomCondition entry, in declaration order. Only the chip equal to
                // room.condition is selected, and tapping the already selected chip still calls
                // onConditionChange with the same value.
                RoomCondition.entries.forEach { condition ->
                    FilterChip(
                        selected = condition == room.condition,
                        onClick = { onConditionChange(condition) },
                        label = { conditionLabel(condition) },
                    )
                }
            }
            // The defects line appears only for DEFECTS_FOUND. Null or blank defects, for example
            // "  ", show the hint string in the muted onSurfaceVariant colour instead. Non-blank
            // text shows in onSurface.
            if (room.condition == RoomCondition.DEFECTS_FOUND) {
                Text(
                    modifier = Modifier.padding(top = 8.dp),
                    text = room.defects?.takeIf { it.isNotBlank() } ?: stringResource(R.string.handover_room_defects_hint),
                    color = if (room.defects.isNullOrBlank()) {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Remarks that are null or blank produce no Text at all, so they add no padding.
            room.remarks?.takeIf { it.isNotBlank() }?.let {
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The trailing 72 is passed by position after named arguments, which Kotlin accepts
            // only while photos, onPhotoClick, onAddClick and modifier stay the first four
            // parameters of PhotoStrip in that order, so 72 lands in the fifth.
            PhotoStrip(
                photos = photos,
                onPhotoClick = onPhotoClick,
                onAddClick = onAddPhoto,
                modifier = Modifier.padding(top = 8.dp),
                72,
            )
            // Editing happens only through this button, since the room name itself is not
            // clickable.
            OutlinedButton(
                onClick = onEdit,
                shape = ButtonShape,
                modifier = Modifier.padding(top = 4.dp),
            ) { editLabel() }
        }
    }
}

/**
 * Builds the value from the non-blank parts only. Meter number "123" and reading "4567" give "Nr.
 * 123 · 4567", and only reading "4567" gives "4567". When both are missing or blank, the list is
 * empty and becomes null, so ValueRow shows its not-set text.
 */
@Composable
private fun MeterRow(meter: HandoverMeter, onDelete: () -> Unit, onClick: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The Box takes the remaining width through weight, so the delete icon keeps its own size
        // at the end of the row.
        Box(modifier = Modifier.weight(1f)) {
            ValueRow(
                label = meter.uiLabel(),
                value = listOfNotNull(meter.meterNumber?.takeIf { it.isNotBlank() }?.let { "Nr. $it" }, meter.reading?.takeIf { it.isNotBlank() })
                    .takeIf { it.isNotEmpty() }
                    ?.joinToString(" · "),
                onClick = onClick,
            )
        }
        IconButton(onClick = onDelete) { deleteIcon() }
    }
}

/**
 * The whole row width is clickable. A null or blank value is replaced by the settings_not_set
 * string, so the right-hand text is never empty.
 */
@Composable
internal fun ValueRow(
    label: String,
    value: String?,
    onClick: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = label,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                text = value?.takeIf { it.isNotBlank() } ?: stringResource(R.string.settings_not_set),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Joins the localized kind name and the formatted inspection date with one space. The when is used
 * as an expression, so it must cover every HandoverKind, and a new kind will not compile until it
 * is added here.
 */
@Composable
internal fun HandoverProtocol.headline(): String =
    stringResource(
        when (kind) {
            HandoverKind.MOVE_IN -> R.string.handover_kind_move_in
            HandoverKind.MOVE_OUT -> R.string.handover_kind_move_out
        },
    ) + " " + inspectionDate.formatAsDate()

/**
 * Appends a non-blank custom label in parentheses to the kind name. A null or blank label leaves
 * just the kind name.
 */
@Composable
fun HandoverMeter.uiLabel(): String = stringResource(kind.labelRes()).let { base ->
    label?.takeIf { it.isNotBlank() }?.let { "$base ($it)" } ?: base
}

/**
 * Shared by the meter label, the add-meter menu and so any MeterKind entry needs a string here.
 * The exhaustive when enforces that at compile time.
 */
private fun MeterKind.labelRes(): Int =
    when (this) {
        MeterKind.ELECTRICITY -> R.string.handover_meter_electricity
        MeterKind.GAS -> R.string.handover_meter_gas
        MeterKind.COLD_WATER -> R.string.handover_meter_cold_water
        MeterKind.HOT_WATER -> R.string.handover_meter_hot_water
        MeterKind.HEAT -> R.string.handover_meter_heat
        MeterKind.HEAT_COST_ALLOCATOR -> R.string.handover_meter_allocator
        MeterKind.OTHER -> R.string.handover_meter_other
    }

@Composable
private fun protocolTitle(protocol: HandoverProtocol?) {
    // Limited to one line so a long headline does not grow the top bar. The fallback title is used
    // while the protocol is null.
    Text(
        text = protocol?.headline() ?: stringResource(R.string.handover_detail_title),
        maxLines = 1,
    )
}

/** Shows nothing when [showBackButton] is false, e.g. beside the list in two panes. */
@Composable
private fun backNavigation(showBackButton: Boolean, onBack: () -> Unit) {
    // Without the button, the navigation slot stays empty.
    if (showBackButton) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
        }
    }
}

/** Shares the rendered Markdown as text; hidden while no protocol is loaded. */
@Composable
private fun exportActions(uiState: HandoverDetailUiState, export: DocumentExport) {
    // The elvis return leaves the actions slot empty while the protocol is null. The markdown is
    // read from the uiState given at this composition, and the click lambda is rebuilt whenever
    // that state changes.
    val subject = uiState.protocol?.headline() ?: return
    IconButton(onClick = { export.share(subject, uiState.markdown) }) {
        Icon(Icons.Outlined.Share, contentDescription = stringResource(R.string.protocol_detail_share))
    }
}

/** One chip per HandoverStatus entry; tapping a chip sets that status directly. */
@Composable
private fun StatusChips(status: HandoverStatus, onStatusChange: (HandoverStatus) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Chips follow the declaration order of HandoverStatus entries.
        HandoverStatus.entries.forEach { next ->
            FilterChip(
                selected = status == next,
                onClick = { onStatusChange(next) },
                label = { Text(stringResource(next.labelRes())) },
            )
        }
    }
}

@Composable
private fun roomSectionTitle() {
    SectionLabel(stringResource(R.string.handover_rooms))
}

@Composable
private fun roomSectionHint() {
    Text(
        text = stringResource(R.string.handover_rooms_hint),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}

@Composable
private fun addRoomItem(onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, shape = ButtonShape) {
        Text(stringResource(R.string.handover_room_add))
    }
}

@Composable
private fun meterSectionTitle() {
    SectionLabel(stringResource(R.string.handover_meters), modifier = Modifier.padding(top = 24.dp))
}

/** The kind of the new meter is chosen from a menu of all MeterKind entries. */
@Composable
private fun addMeterItem(onAdd: (MeterKind) -> Unit) {
    // Plain remember, so an open menu closes after a configuration change.
    var expanded by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { expanded = true }, shape = ButtonShape) {
            Text(stringResource(R.string.handover_meter_add))
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The menu is closed before onAdd runs, so it does not stay open while the new meter
            // is added.
            MeterKind.entries.forEach { kind ->
                DropdownMenuItem(
                    text = { Text(stringResource(kind.labelRes())) },
                    onClick = {
                        expanded = false
                        onAdd(kind)
                    },
                )
            }
        }
    }
}

/**
 * Shared by room cards and meter rows. The content description lets screen readers announce the
 * delete action.
 */
@Composable
private fun deleteIcon() {
    Icon(Icons.Outlined.Delete, contentDescription = stringResource(R.string.action_delete))
}

/**
 * The when is exhaustive over both RoomCondition entries, so a new condition needs its own string
 * here.
 */
@Composable
private fun conditionLabel(condition: RoomCondition) {
    Text(
        stringResource(
            when (condition) {
                RoomCondition.IN_ORDER -> R.string.handover_room_in_order
                RoomCondition.DEFECTS_FOUND -> R.string.handover_room_defects_found
            },
        ),
    )
}

/**
 * Label of the room card's edit button.
 */
@Composable
private fun editLabel() {
    Text(stringResource(R.string.action_edit))
}

/**
 * Title and body of the signature note, with the body set slightly apart from the title.
 */
@Composable
private fun signatureNoteContent() {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = stringResource(R.string.handover_signature_note_title),
            style = MaterialTheme.typography.titleSmall,
        )
        Text(
            text = stringResource(R.string.handover_signature_note),
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
