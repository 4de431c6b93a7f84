/*
 * Shows one defect with its events and photos, and passes every user action either to
 * DefectDetailViewModel or to navigation callbacks supplied by the caller. DefectDetailScreen
 * collects the view model's flows (ui state, landlords, defect photos, photos grouped by event)
 * and holds locally whether each dialog is open. The dialogs are declared before the Scaffold and
 * appear whenever their flag or id is set. Their callbacks call the view model and then clear that
 * flag or id. DefectHeader, EventCard and the landlord picker composables keep no state of their
 * own: they draw what they are given and report taps through lambdas. The separate title,
 * navigation and top-bar composables take the ui state as a State and the menu and dialog flags as
 * MutableState, so they read and write state owned by their caller.
 */
package de.telvitec.fossyprotokoll.ui.screen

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
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.DefectStatus
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.presentation.AppViewModelProvider
import de.telvitec.fossyprotokoll.presentation.DefectDetailUiState
import de.telvitec.fossyprotokoll.presentation.DefectDetailViewModel
import de.telvitec.fossyprotokoll.ui.component.ConfirmDeleteDialog
import de.telvitec.fossyprotokoll.ui.component.EditDeleteMenu
import de.telvitec.fossyprotokoll.ui.component.PhotoSourceDialog
import de.telvitec.fossyprotokoll.ui.component.PhotoStrip
import de.telvitec.fossyprotokoll.ui.component.PhotoStripItem
import de.telvitec.fossyprotokoll.ui.component.PhotoViewerDialog
import de.telvitec.fossyprotokoll.ui.component.SectionLabel
import de.telvitec.fossyprotokoll.ui.component.readableWidth
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape
import de.telvitec.fossyprotokoll.ui.theme.FabShape
import de.telvitec.fossyprotokoll.ui.util.PhotoTarget
import de.telvitec.fossyprotokoll.ui.util.formatAsDate
import de.telvitec.fossyprotokoll.ui.util.formatAsDateTime
import de.telvitec.fossyprotokoll.ui.util.formatAsTime
import de.telvitec.fossyprotokoll.ui.util.PhotoTargetSaver
import de.telvitec.fossyprotokoll.ui.util.rememberPhotoPicker
import de.telvitec.fossyprotokoll.ui.util.visualForDefectType

/**
 * Detail screen of one defect: header with status and landlord, the event list with photos,
 * and the dialogs for photos, deletions and the landlord choice.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DefectDetailScreen(
    defectId: Long,
    onBack: () -> Unit,
    onAddEvent: (Long) -> Unit,
    onEditEvent: (defectId: Long, eventId: Long) -> Unit,
    onEditDefect: (Long) -> Unit,
    onOpenProtocols: (Long) -> Unit,
    onOpenLetter: (Long) -> Unit,
    modifier: Modifier = Modifier,
    isEditable: Boolean = true,
    showBackButton: Boolean = true,
    model: DefectDetailViewModel = viewModel(
        key = "defect-detail-$defectId",
        factory = AppViewModelProvider.defectDetailFactory(defectId),
    ),
) {
    // Lifecycle-aware collection stops taking flow updates while the screen is below STARTED.
    // uiState drives the title, the header and the event list.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val landlords by model.landlords.collectAsStateWithLifecycle()
    // Saveable, so an open landlord picker is still open after the activity is recreated.
    var showLandlordPicker by rememberSaveable { mutableStateOf(false) }

    // Plain remember, unlike the dialog flags, so the overflow menu starts collapsed again after
    // recreation.
    var showMenu by remember { mutableStateOf(false) }
    var showDeleteDefectDialog by rememberSaveable { mutableStateOf(false) }
    // Only the id is saved. The Event is looked up again in uiState.events on each recomposition,
    // so the confirmation dialog shows only while that event is still in the list, even if the id
    // stays set.
    var eventIdToDelete by rememberSaveable { mutableStateOf<Long?>(null) }
    val eventToDelete = eventIdToDelete?.let { id -> uiState.events.firstOrNull { it.id == id } }
    val defectPhotos by model.defectPhotos.collectAsStateWithLifecycle()
    val photosByEvent by model.photosByEvent.collectAsStateWithLifecycle()
    // rememberSaveable stores the target through PhotoTargetSaver. A non-null value both opens the
    // source dialog and says where the new photo belongs, either the defect alone or one of its
    // events.
    var photoTarget by rememberSaveable(stateSaver = PhotoTargetSaver) { mutableStateOf<PhotoTarget?>(null) }
    // Like the event id, only the photo id survives recreation. If the photo leaves both lists,
    // selectedPhoto turns null and the viewer is no longer composed.
    var selectedPhotoId by rememberSaveable { mutableStateOf<Long?>(null) }
    // Defect-level photos are not tied to any event; the selected photo is looked up
    // in both sources, defect-level first.
    val selectedPhoto = selectedPhotoId?.let { id ->
        defectPhotos.firstOrNull { it.id == id }
            ?: photosByEvent.values.flatten().firstOrNull { it.id == id }
    }
    // Connects camera and gallery to the view model. createCaptureTarget is handed over for the
    // camera path, and captured or picked results come back through onPhotoCaptured and
    // onPhotoPicked.
    val photoPicker = rememberPhotoPicker(
        createCaptureTarget = model::createCaptureTarget,
        onCaptured = model::onPhotoCaptured,
        onPicked = model::onPhotoPicked,
    )

    // Both buttons clear photoTarget before starting the camera or gallery, so the dialog closes
    // at once. The lambda's own target is passed on rather than read back from state.
    photoTarget?.let { target ->
        PhotoSourceDialog(
            onCamera = {
                photoTarget = null
                photoPicker.capture(target)
            },
            onGallery = {
                photoTarget = null
                photoPicker.pickFromGallery(target)
            },
            onDismiss = { photoTarget = null },
        )
    }
    // Saving the caption and deleting both clear the selection right after the view model call.
    // The viewer closes without waiting for the photo flows to emit.
    selectedPhoto?.let { photo ->
        PhotoViewerDialog(
            id = photo.id,
            caption = photo.caption,
            file = model.fileFor(photo),
            onSaveCaption = { caption ->
                model.updatePhotoCaption(photo, caption)
                selectedPhotoId = null
            },
            onDelete = {
                model.deletePhoto(photo)
                selectedPhotoId = null
            },
            onDismiss = { selectedPhotoId = null },
        )
    }
    if (showDeleteDefectDialog) {
        // The flag is cleared before deleteDefect runs. onBack is handed over as onDeleted, so
        // when the screen navigates back is decided by the view model. While the defect has not
        // loaded, the message gets an empty title.
        ConfirmDeleteDialog(
            title = stringResource(R.string.defect_delete_title),
            message = stringResource(R.string.defect_delete_message, uiState.defect?.title.orEmpty()),
            onConfirm = {
                showDeleteDefectDialog = false
                model.deleteDefect(onDeleted = onBack)
            },
            onDismiss = { showDeleteDefectDialog = false },
        )
    }

    // A non-null id means the confirmation dialog is open.
    eventToDelete?.let { event ->
        ConfirmDeleteDialog(
            title = stringResource(R.string.event_delete_title),
            message = stringResource(R.string.event_delete_message, event.summary),
            onConfirm = {
                model.deleteEvent(event)
                eventIdToDelete = null
            },
            onDismiss = { eventIdToDelete = null },
        )
    }

    // The current landlordId is passed as the selection; it is null when no landlord is set or the
    // defect is not loaded yet. Choosing any row, including the none row that sends null, assigns
    // it and closes the dialog.
    if (showLandlordPicker) {
        LandlordPickerDialog(
            landlords = landlords,
            selectedLandlordId = uiState.defect?.landlordId,
            onSelect = { landlordId ->
                model.assignLandlord(landlordId)
                showLandlordPicker = false
            },
            onDismiss = { showLandlordPicker = false },
        )
    }
    // The title text is empty until uiState.defect is non-null.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(uiState.defect?.title.orEmpty()) },
                navigationIcon = {
                    // Side by side with the list there is no back button; the list is the way back.
                    if (showBackButton) {
                        IconButton(onClick = onBack) {
                            Icon(
                                Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = stringResource(R.string.action_back),
                            )
                        }
                    }
                },
                actions = {
                    if (isEditable) {
                        // Composed only when isEditable is true; otherwise the bar offers neither
                        // edit nor delete. The floating button below is not affected by this flag.
                        IconButton(onClick = { showMenu = true }) {
                            Icon(Icons.Filled.MoreVert, contentDescription = null)
                        }
                        DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                            // Each entry collapses the menu first. Edit navigates with the view
                            // model's defectId, while delete only opens the confirmation dialog
                            // and deletes nothing yet.
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.action_edit)) },
                                onClick = {
                                    showMenu = false
                                    onEditDefect(model.defectId)
                                },
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.defect_delete_title)) },
                                onClick = {
                                    showMenu = false
                                    showDeleteDefectDialog = true
                                },
                            )
                        }
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { onAddEvent(model.defectId) },
                shape = FabShape,
            ) {
                // Adding an event is handed to navigation with the defect id; this screen creates
                // no event itself.
                Icon(
                    Icons.Filled.Add,
                    contentDescription = stringResource(R.string.defect_detail_add_event),
                )
            }
        },
        content = { innerPadding ->
            val defect = uiState.defect
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The header and the defect-level photo strip wait for the defect to load. The
                // event items below do not depend on this check.
                if (defect != null) {
                    item {
                        DefectHeader(
                            defect = defect,
                            title = defect.title,
                            landlordName = uiState.landlord?.name,
                            onStatusSelected = { status -> model.updateStatus(status) },
                            onAssignLandlord = { showLandlordPicker = true },
                            onOpenProtocols = { onOpenProtocols(model.defectId) },
                            onOpenLetter = { onOpenLetter(model.defectId) },
                        )
                    }
                    item {
                        // A PhotoTarget holding only the defect id marks a defect-level photo,
                        // while event cards also pass the event id. Each photo entity is mapped to
                        // a PhotoStripItem with its file resolved by the view model.
                        PhotoStrip(
                            photos = defectPhotos.map { PhotoStripItem(it.id, model.fileFor(it), it.caption) },
                            onPhotoClick = { selectedPhotoId = it },
                            onAddClick = { photoTarget = PhotoTarget(model.defectId) },
                            thumbDp = 72,
                        )
                    }
                }
                // Keying by event id lets LazyColumn keep each card's item state when events are
                // added, removed or reordered. An event with no entry in photosByEvent gets an
                // empty strip through orEmpty.
                items(uiState.events, key = { it.id }) { event ->
                    EventCard(
                        event = event,
                        photos = photosByEvent[event.id].orEmpty().map { PhotoStripItem(it.id, model.fileFor(it), it.caption) },
                        onPhotoClick = { selectedPhotoId = it },
                        onAddPhoto = { photoTarget = PhotoTarget(model.defectId, event.id) },
                        onDelete = { eventIdToDelete = event.id },
                        onClick = { onEditEvent(model.defectId, event.id) },
                    )
                }
            }
        },
    )
}

/**
 * Keeps no state: it shows the given defect and reports status choices and button taps through the
 * callbacks. The title is taken from the parameter, not from defect.title, although the screen
 * passes defect.title.
 */
@Composable
internal fun DefectHeader(
    defect: Defect,
    title: String,
    landlordName: String?,
    onStatusSelected: (DefectStatus) -> Unit,
    onAssignLandlord: () -> Unit,
    onOpenProtocols: () -> Unit,
    onOpenLetter: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = "${visualForDefectType(defect.defectTypeCode).emoji}  $title",
            style = MaterialTheme.typography.titleMedium,
        )
        // Skipped entirely when description is null. An empty string still produces an empty Text
        // with its top padding.
        defect.description?.let {
            Text(
                text = it,
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Text(
            text = stringResource(R.string.defect_detail_created_at, defect.createdAt.formatAsDate()),
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )

        SectionLabel(stringResource(R.string.defect_detail_status), modifier = Modifier.padding(top = 16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per DefectStatus entry in declaration order, and the chip equal to
            // defect.status is selected. A tap only reports the status, so the highlight moves
            // only after an updated defect comes back through the caller.
            DefectStatus.entries.forEach { status ->
                FilterChip(
                    selected = defect.status == status,
                    onClick = { onStatusSelected(status) },
                    label = { Text(stringResource(status.labelRes())) },
                )
            }
        }

        SectionLabel(stringResource(R.string.defect_detail_landlord), modifier = Modifier.padding(top = 16.dp))
        // Without a landlord a placeholder string is shown in the muted onSurfaceVariant color, so
        // it looks different from a real name.
        Text(
            text = landlordName ?: stringResource(R.string.defect_detail_landlord_none),
            color = if (landlordName == null) {
                MaterialTheme.colorScheme.onSurfaceVariant
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            style = MaterialTheme.typography.bodyMedium,
        )

        // The landlord, protocol and letter buttons are identical full-width outlined buttons.
        // Each one only forwards its tap to the matching callback.
        OutlinedButton(
            onClick = onAssignLandlord,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            shape = ButtonShape,
        ) {
            Text(stringResource(R.string.defect_detail_landlord_change))
        }
        OutlinedButton(
            onClick = onOpenProtocols,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            shape = ButtonShape,
        ) {
            Text(stringResource(R.string.protocol_list_open))
        }
        OutlinedButton(
            onClick = onOpenLetter,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            shape = ButtonShape,
        ) {
            Text(stringResource(R.string.letter_open))
        }

        // Separates the header from the photo strip and event cards that follow it in the list.
        HorizontalDivider(modifier = Modifier.padding(top = 16.dp))
    }
}

/**
 * The whole card is clickable and opens the event for editing. The delete IconButton inside it
 * handles its own tap, so pressing it calls onDelete instead of onClick.
 */
@Composable
private fun EventCard(
    event: Event,
    photos: List<PhotoStripItem>,
    onPhotoClick: (Long) -> Unit,
    onAddPhoto: () -> Unit,
    onDelete: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the text column all the width left over after the delete icon, so
            // long summaries wrap and the icon stays in place.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    // With an end time the range is shown, otherwise only the start.
                    text = event.endTimestamp?.let { end ->
                        stringResource(
                            R.string.event_time_range,
                            event.startTimestamp.formatAsDateTime(),
                            end.formatAsTime(),
                        )
                    } ?: event.startTimestamp.formatAsDateTime(),
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    text = event.summary,
                    modifier = Modifier.padding(top = 4.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
                // Only non-null fields are kept, and severity is first formatted through a string
                // resource. For example, category "Heating", a null room, severity 2 and a null
                // impact give two parts joined by a spaced middle dot.
                val details = listOfNotNull(
                    event.category,
                    event.affectedRoom,
                    event.severity?.let { stringResource(R.string.event_severity_value, it) },
                    event.impact,
                )
                // When all four fields are null, the line is left out and leaves no empty padded
                // gap.
                if (details.isNotEmpty()) {
                    Text(
                        text = details.joinToString(" \u00B7 "),
                        modifier = Modifier.padding(top = 4.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Each card has its own strip. onAddPhoto already carries this event's id from the
                // caller.
                PhotoStrip(
                    photos = photos,
                    onPhotoClick = onPhotoClick,
                    onAddClick = onAddPhoto,
                    modifier = Modifier.padding(top = 8.dp),
                    thumbDp = 72,
                )
            }
            IconButton(onClick = onDelete) {
                Icon(
                    Icons.Outlined.Delete,
                    contentDescription = stringResource(R.string.event_delete_title),
                )
            }
        }
    }
}

/**
 * The only button dismisses without changing anything, and a choice is made by tapping a row. The
 * none row comes first, then every landlord in list order, and the radio that is marked follows
 * selectedLandlordId.
 */
@Composable
private fun LandlordPickerDialog(
    landlords: List<Landlord>,
    selectedLandlordId: Long?,
    onSelect: (Long?) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) }
        },
        title = { Text(stringResource(R.string.landlord_select_title)) },
        text = {
            if (landlords.isEmpty()) {
                // With no landlords in the list, only this message appears, so neither the none
                // row nor any landlord row is offered.
                Text(stringResource(R.string.landlord_select_empty))
            } else {
                // [selectable]+[selectableGroup] make the whole row the tap target.
                Column(Modifier.selectableGroup()) {
                    LandlordOption(
                        text = stringResource(R.string.landlord_select_none),
                        selected = selectedLandlordId == null,
                        onClick = { onSelect(null) },
                    )
                    // A row is marked when its id equals selectedLandlordId, and its tap reports
                    // that id through onSelect.
                    landlords.forEach { landlord ->
                        LandlordOption(
                            text = landlord.name,
                            selected = selectedLandlordId == landlord.id,
                            onClick = { onSelect(landlord.id) },
                        )
                    }
                }
            }
        },
    )
}

@Composable
private fun LandlordOption(text: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick is null, so the radio does not take taps itself. The row's selectable modifier
        // handles the tap once and gives it the radio-button role for accessibility.
        RadioButton(selected = selected, onClick = null)
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp),
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * The when has no else branch, so adding a DefectStatus value stops compiling until it is given a
 * label here.
 */
private fun DefectStatus.labelRes(): Int = when (this) {
    DefectStatus.OPEN -> R.string.status_open
    DefectStatus.REPORTED -> R.string.status_reported
    DefectStatus.RESOLVED -> R.string.status_resolved
}

@Composable
internal fun defectDetailTitle(uiState: State<DefectDetailUiState>) {
    // Reading the state value here recomposes the title on every state change. Until the defect
    // has loaded the generic label is shown.
    when (val defect = uiState.value.defect) {
        null -> Text("Mangel")
        else -> Text(defect.title)
    }
}

/**
 * Composes nothing when showBackButton is false, which leaves the navigation slot empty.
 */
@Composable
internal fun defectDetailNavigation(showBackButton: Boolean, onBack: () -> Unit) {
    if (showBackButton) {
        IconButton(onClick = onBack) {
            Icon(Icons.Default.ArrowBack, contentDescription = "Zurück")
        }
    }
}

/**
 * Unlike the bar inside DefectDetailScreen, this one always shows the overflow menu, since it
 * takes no isEditable. Writing menuExpanded or showDeleteDefectDialog here changes state owned by
 * the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DefectDetailTopBar(
    uiState: State<DefectDetailUiState>,
    showBackButton: Boolean,
    onBack: () -> Unit,
    onEditDefect: (Long) -> Unit,
    viewModel: DefectDetailViewModel,
    showDeleteDefectDialog: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>
) {
    TopAppBar(
        title = { defectDetailTitle(uiState) },
        modifier = Modifier.readableWidth(),
        navigationIcon = { defectDetailNavigation(showBackButton, onBack) },
        actions = {
            // Overflow button anchoring the edit/delete menu
            Box {
                IconButton(onClick = { menuExpanded.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = null)
                }
                // The lambdas collapse the menu, navigate to editing with the view model's
                // defectId, and raise the delete-dialog flag. Whether the menu also closes after
                // edit or delete depends on EditDeleteMenu.
                EditDeleteMenu(
                    menuExpanded.value,
                    { menuExpanded.value = false },
                    { onEditDefect(viewModel.defectId) },
                    { showDeleteDefectDialog.value = true }
                )
            }
        }
    )
}
