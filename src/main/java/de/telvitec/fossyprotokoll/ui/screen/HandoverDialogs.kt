/*
 * Shows the edit, delete, add and photo dialogs of the handover detail screen, choosing them from
 * the id and flag parameters the caller holds. Each id is looked up in the current uiState lists,
 * and no dialog appears if the room, meter or photo is no longer there. Every confirm callback
 * first passes a modified copy of the entity or protocol to the view model and then calls the
 * matching dismiss callback, so the caller can clear its own id or flag. Text input is trimmed,
 * and blank text becomes null, except that a blank room name keeps the old name. The photo source
 * dialog dismisses itself before it starts camera or gallery capture for its room, and the photo
 * viewer looks up its photo by id across the photos of all rooms.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.RoomCondition
import de.telvitec.fossyprotokoll.presentation.HandoverDetailUiState
import de.telvitec.fossyprotokoll.presentation.HandoverDetailViewModel
import de.telvitec.fossyprotokoll.ui.component.ConfirmDeleteDialog
import de.telvitec.fossyprotokoll.ui.component.EditTextDialog
import de.telvitec.fossyprotokoll.ui.component.EditTextField
import de.telvitec.fossyprotokoll.ui.component.PhotoSourceDialog
import de.telvitec.fossyprotokoll.ui.component.PhotoViewerDialog
import de.telvitec.fossyprotokoll.ui.util.SingleTargetPhotoPicker

/**
 * All dialog wiring for [HandoverDetailScreen].
 */
@Suppress("CyclomaticComplexMethod", "LongParameterList")
@Composable
internal fun HandoverDialogs(
    uiState: HandoverDetailUiState,
    editRoomId: Long?,
    editMeterId: Long?,
    deleteRoomId: Long?,
    deleteMeterId: Long?,
    showAddRoom: Boolean,
    showParticipants: Boolean,
    showKeys: Boolean,
    showNotes: Boolean,
    photoSourceRoomId: Long?,
    photoViewerId: Long?,
    viewModel: HandoverDetailViewModel,
    photoPicker: SingleTargetPhotoPicker,
    onDismissRoomEdit: () -> Unit,
    onDismissMeterEdit: () -> Unit,
    onDismissRoomDeletion: () -> Unit,
    onDismissMeterDeletion: () -> Unit,
    onDismissAddRoom: () -> Unit,
    onDismissParticipants: () -> Unit,
    onDismissKeys: () -> Unit,
    onDismissNotes: () -> Unit,
    onDismissPhotoSource: () -> Unit,
    onDismissPhotoViewer: () -> Unit,
) {
    // This snapshot is read once per composition. The keys, participants and notes dialogs appear
    // only while it is non-null, and their confirm lambdas copy it, so every protocol field a
    // dialog does not list keeps the value it had in this snapshot.
    val protocol = uiState.protocol

    // --- Room edit -------------------------------------------------------------------------

    editRoomId
        ?.let { roomId -> uiState.rooms.firstOrNull { it.id == roomId } }
        ?.let { room ->
            val title = room.name
            // onConfirm reads the results by position: 0 is the name, 1 the defects and 2 the
            // remarks. Any field that is reordered or inserted here must be matched by the indices
            // below, or the values land in the wrong properties.
            val fields =
                listOf(
                    EditTextField(stringResource(R.string.handover_room_name), room.name),
                    EditTextField(
                        stringResource(R.string.handover_room_defects),
                        room.defects.orEmpty(),
                        placeholder = stringResource(R.string.handover_room_defects_hint),
                        singleLine = false,
                        minLines = 3,
                    ),
                    EditTextField(
                        stringResource(R.string.handover_room_remarks),
                        room.remarks.orEmpty(),
                        singleLine = false,
                        minLines = 2,
                    ),
                )
            // A blank name falls back to room.name, so a room cannot be saved without a name.
            // Non-blank defects force condition to DEFECTS_FOUND, and empty defects leave the
            // previous condition. For example, entering " crack " stores defects "crack" and sets
            // DEFECTS_FOUND. Clearing that text later stores null defects, but the condition stays
            // DEFECTS_FOUND.
            EditTextDialog(
                title = title,
                fields = fields,
                onConfirm = { values ->
                    val name = values[0].trim().ifEmpty { room.name }
                    val defects = values[1].trim().ifEmpty { null }
                    val remarks = values[2].trim().ifEmpty { null }
                    // Fields not listed here stay unchanged via copy()
                    viewModel.updateRoom(
                        room.copy(
                            name = name,
                            condition = if (defects != null) RoomCondition.DEFECTS_FOUND else room.condition,
                            defects = defects,
                            remarks = remarks,
                        ),
                    )
                    onDismissRoomEdit()
                },
                onDismiss = onDismissRoomEdit,
            )
        }

    // --- Meter edit -----------------------------------------------------------------------

    editMeterId
        ?.let { meterId -> uiState.meters.firstOrNull { it.id == meterId } }
        ?.let { meter ->
            val title = meter.uiLabel()
            // Positions again drive onConfirm: 0 is the meter number, 1 the reading and 2 the
            // label. The reading is edited as plain text and is never parsed as a number, so any
            // string is accepted.
            val fields =
                listOf(
                    EditTextField(stringResource(R.string.handover_meter_number), meter.meterNumber.orEmpty()),
                    EditTextField(stringResource(R.string.handover_meter_reading), meter.reading.orEmpty()),
                    EditTextField(stringResource(R.string.handover_meter_label), meter.label.orEmpty()),
                )
            // Unlike the room name, all three meter fields can be cleared. Whitespace-only input
            // is stored as null rather than as an empty string.
            EditTextDialog(
                title = title,
                fields = fields,
                onConfirm = { values ->
                    viewModel.updateMeter(
                        meter.copy(
                            meterNumber = values[0].trim().ifEmpty { null },
                            reading = values[1].trim().ifEmpty { null },
                            label = values[2].trim().ifEmpty { null },
                        ),
                    )
                    onDismissMeterEdit()
                },
                onDismiss = onDismissMeterEdit,
            )
        }

    // --- Room deletion ---------------------------------------------------------------------

    deleteRoomId
        ?.let { deleteId -> uiState.rooms.firstOrNull { it.id == deleteId } }
        ?.let { room ->
            ConfirmDeleteDialog(
                title = stringResource(R.string.handover_room_delete_title),
                message = stringResource(R.string.handover_room_delete_message, room.name),
                onConfirm = {
                    viewModel.deleteRoom(room)
                    onDismissRoomDeletion()
                },
                onDismiss = onDismissRoomDeletion,
            )
        }

    // --- Meter deletion --------------------------------------------------------------------

    deleteMeterId
        ?.let { deleteId -> uiState.meters.firstOrNull { it.id == deleteId } }
        ?.let { meter ->
            ConfirmDeleteDialog(
                title = stringResource(R.string.handover_meter_delete_title),
                message = stringResource(R.string.handover_meter_delete_message, meter.uiLabel()),
                onConfirm = {
                    viewModel.deleteMeter(meter)
                    onDismissMeterDeletion()
                },
                onDismiss = onDismissMeterDeletion,
            )
        }

    // --- Add room --------------------------------------------------------------------------

    if (showAddRoom) {
        // The name is trimmed, and addRoom is called only when something is left. For example, "
        // Kitchen " adds "Kitchen", while " " adds nothing. The dialog is dismissed in both cases.
        EditTextDialog(
            title = stringResource(R.string.handover_room_add),
            fields = listOf(EditTextField(stringResource(R.string.handover_room_name), "")),
            onConfirm = { values ->
                values[0].trim().ifEmpty { null }?.let { viewModel.addRoom(it) }
                onDismissAddRoom()
            },
            onDismiss = onDismissAddRoom,
        )
    }

    // --- Protocol edits partly via generic dialog: keys ------------------------------------

    if (showKeys && protocol != null) {
        // The key counts are prefilled from nullable integers and parsed back with toIntOrNull.
        // Empty or non-numeric input such as "3a" stores null, and "-1" is stored as -1.
        EditTextDialog(
            title = stringResource(R.string.handover_keys),
            fields =
                listOf(
                    EditTextField(
                        stringResource(R.string.handover_keys_handed_over),
                        protocol.keysHandedOver?.toString().orEmpty(),
                    ),
                    EditTextField(
                        stringResource(R.string.handover_keys_missing),
                        protocol.keysMissing?.toString().orEmpty(),
                    ),
                ),
            onConfirm = { values ->
                viewModel.update(
                    protocol.copy(
                        keysHandedOver = values[0].trim().toIntOrNull(),
                        keysMissing = values[1].trim().toIntOrNull(),
                    ),
                )
                onDismissKeys()
            },
            onDismiss = onDismissKeys,
        )
    }

    // The four values map by position to the landlord side, the tenant side, the witness name and
    // the witness address. Each is trimmed and stored as null when blank.
    if (showParticipants && protocol != null) {
        EditTextDialog(
            title = stringResource(R.string.handover_participants),
            fields =
                listOf(
                    EditTextField(
                        stringResource(R.string.handover_participants_landlord_side),
                        protocol.participantsLandlordSide.orEmpty(),
                    ),
                    EditTextField(
                        stringResource(R.string.handover_participants_tenant_side),
                        protocol.participantsTenantSide.orEmpty(),
                    ),
                    EditTextField(
                        stringResource(R.string.handover_witness_name),
                        protocol.witnessName.orEmpty(),
                    ),
                    EditTextField(
                        stringResource(R.string.handover_witness_address),
                        protocol.witnessAddress.orEmpty(),
                    ),
                ),
            onConfirm = { values ->
                viewModel.update(
                    protocol.copy(
                        participantsLandlordSide = values[0].trim().ifEmpty { null },
                        participantsTenantSide = values[1].trim().ifEmpty { null },
                        witnessName = values[2].trim().ifEmpty { null },
                        witnessAddress = values[3].trim().ifEmpty { null },
                    ),
                )
                onDismissParticipants()
            },
            onDismiss = onDismissParticipants,
        )
    }

    // The last renovation is kept as free text and is not parsed as a date. Blank values for it or
    // for the notes become null.
    if (showNotes && protocol != null) {
        EditTextDialog(
            title = stringResource(R.string.handover_notes),
            fields =
                listOf(
                    EditTextField(
                        stringResource(R.string.handover_last_renovation),
                        protocol.lastRenovation.orEmpty(),
                    ),
                    EditTextField(
                        stringResource(R.string.handover_notes),
                        protocol.notes.orEmpty(),
                        singleLine = false,
                        minLines = 3,
                    ),
                ),
            onConfirm = { values ->
                viewModel.update(
                    protocol.copy(
                        lastRenovation = values[0].trim().ifEmpty { null },
                        notes = values[1].trim().ifEmpty { null },
                    ),
                )
                onDismissNotes()
            },
            onDismiss = onDismissNotes,
        )
    }

    // --- Photos: source picker -------------------------------------------------------------

    photoSourceRoomId?.let { roomId ->
        PhotoSourceDialog(
            onCamera = {
                onDismissPhotoSource()
                photoPicker.capture(roomId)
            },
            onGallery = {
                onDismissPhotoSource()
                photoPicker.pickFromGallery(roomId)
            },
            onDismiss = onDismissPhotoSource,
        )
    }

    // --- Photos: viewer / delete -----------------------------------------------------------

    photoViewerId
        ?.let { photoId ->
            uiState.photosByRoom.values.flatten().firstOrNull { it.id == photoId }
        }
        ?.let { photo ->
            PhotoViewerDialog(
                id = photo.id,
                caption = photo.caption,
                file = viewModel.fileFor(photo),
                onSaveCaption = { caption ->
                    viewModel.updatePhotoCaption(photo, caption)
                    onDismissPhotoViewer()
                },
                onDelete = {
                    viewModel.deletePhoto(photo)
                    onDismissPhotoViewer()
                },
                onDismiss = onDismissPhotoViewer,
            )
        }
}
