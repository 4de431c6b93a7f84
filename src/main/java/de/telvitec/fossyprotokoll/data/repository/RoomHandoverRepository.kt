/*
 * Stores handover protocols with their rooms, meters and photos, combining database rows from
 * HandoverDao with image files managed by PhotoStorage. Creating a protocol inserts the protocol
 * row first and then its rooms and meters under the returned id, with list order becoming their
 * positions. Photo methods pair a stored file with a database row that records its file name, and
 * the injected clock stamps creation times. Optional text inputs are trimmed, and blank values are
 * saved as null.
 */
package de.telvitec.fossyprotokoll.data.repository

import android.net.Uri
import de.telvitec.fossyprotokoll.data.local.dao.HandoverDao
import de.telvitec.fossyprotokoll.data.local.entity.HandoverKind
import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.HandoverPhoto
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom
import de.telvitec.fossyprotokoll.data.local.entity.HandoverStatus
import de.telvitec.fossyprotokoll.data.local.entity.MeterKind
import de.telvitec.fossyprotokoll.data.local.entity.RoomCondition
import de.telvitec.fossyprotokoll.data.local.relation.HandoverProtocolWithContents
import de.telvitec.fossyprotokoll.data.photo.CaptureTarget
import de.telvitec.fossyprotokoll.data.photo.PhotoStorage
import kotlinx.coroutines.flow.Flow
import java.io.File

/**
 * Room-backed [HandoverRepository] bundling [HandoverDao] with the [PhotoStorage]
 * for handover photos. [now] supplies the timestamps written on creation.
 */
class RoomHandoverRepository(
    private val handoverDao: HandoverDao,
    private val storage: PhotoStorage,
    private val now: () -> Long = { System.currentTimeMillis() },
) : HandoverRepository {
    override fun observeByRentalUnit(rentalUnitId: Long): Flow<List<HandoverProtocol>> =
        handoverDao.observeByRentalUnit(rentalUnitId)

    override fun observeWithContents(id: Long): Flow<HandoverProtocolWithContents?> =
        handoverDao.observeWithContents(id)

    override suspend fun getById(id: Long): HandoverProtocol? = handoverDao.getById(id)

    override suspend fun create(
        rentalUnitId: Long,
        landlordId: Long?,
        kind: HandoverKind,
        inspectionDate: Long,
        roomNames: List<String>,
        meterKinds: List<MeterKind>,
    ): Long {
        // The protocol must be inserted first because its generated id becomes the protocolId for
        // every room and meter inserted below.
        val protocolId =
            handoverDao.insert(
                HandoverProtocol(
                    rentalUnitId = rentalUnitId,
                    landlordId = landlordId,
                    kind = kind,
                    inspectionDate = inspectionDate,
                    createdAt = now(),
                ),
            )
        // Positions follow input order, so ["Kitchen", "Bath"] become positions 0 and 1; an empty
        // list passes an empty batch to the DAO.
        handoverDao.insertRooms(
            roomNames.mapIndexed { index, name ->
                HandoverRoom(protocolId = protocolId, name = name, position = index)
            },
        )
        handoverDao.insertMeters(
            meterKinds.mapIndexed { index, kind ->
                HandoverMeter(protocolId = protocolId, kind = kind, position = index)
            },
        )
        return protocolId
    }

    override suspend fun update(protocol: HandoverProtocol) = handoverDao.update(protocol)

    override suspend fun updateStatus(
        id: Long,
        status: HandoverStatus,
    ) = handoverDao.updateStatus(id, status.name)

    override suspend fun delete(protocol: HandoverProtocol) = handoverDao.delete(protocol)

    override suspend fun addRoom(
        protocolId: Long,
        name: String,
        condition: RoomCondition,
        defects: String?,
    ): Long {
        // The new room goes one past the highest existing position, so rooms at 0, 1 and 4 give 5;
        // with no rooms, maxOfOrNull yields null and the position is 0.
        val position = handoverDao.getRooms(protocolId).maxOfOrNull { it.position + 1 } ?: 0
        // Defects are trimmed, and text that is blank after trimming is stored as null.
        return handoverDao.insertRoom(
            HandoverRoom(
                protocolId = protocolId,
                name = name,
                condition = condition,
                defects = defects?.trim()?.takeIf { it.isNotEmpty() },
                position = position,
            ),
        )
    }

    override suspend fun updateRoom(room: HandoverRoom) = handoverDao.updateRoom(room)

    override suspend fun deleteRoom(room: HandoverRoom) = handoverDao.deleteRoom(room)

    // Every added meter gets position Int.MAX_VALUE, so when ordered by position it sorts after
    // the meters from create; several added meters share that value.
    override suspend fun addMeter(
        protocolId: Long,
        kind: MeterKind,
        label: String?,
    ): Long =
        handoverDao.insertMeter(
            HandoverMeter(
                protocolId = protocolId,
                kind = kind,
                label = label?.trim()?.takeIf { it.isNotEmpty() },
                position = Int.MAX_VALUE,
            ),
        )

    override suspend fun updateMeter(meter: HandoverMeter) = handoverDao.updateMeter(meter)

    override suspend fun deleteMeter(meter: HandoverMeter) = handoverDao.deleteMeter(meter)

    // Photos are resolved to files only through their stored file name.
    override fun fileFor(photo: HandoverPhoto): File = storage.fileFor(photo.fileName)

    override fun createCaptureTarget(): CaptureTarget = storage.createCaptureTarget()

    override suspend fun attachCaptured(
        roomId: Long,
        fileName: String,
    ): Long? {
        // When storage reports the captured file as empty and discards it, no photo row is written
        // and null tells the caller nothing was attached.
        if (storage.discardIfEmpty(fileName)) return null
        return handoverDao.insertPhoto(
            HandoverPhoto(roomId = roomId, fileName = fileName, createdAt = now()),
        )
    }

    override suspend fun importAndAttach(
        roomId: Long,
        uri: Uri,
    ): Long? {
        // A failed import yields null and no row; otherwise the row records the file name that
        // storage chose.
        val stored = storage.importFrom(uri) ?: return null
        return handoverDao.insertPhoto(
            HandoverPhoto(roomId = roomId, fileName = stored, createdAt = now()),
        )
    }

    // Only the caption changes in the copy; trimming turns "  " into null.
    override suspend fun updatePhotoCaption(
        photo: HandoverPhoto,
        caption: String?,
    ) = handoverDao.updatePhoto(
        photo.copy(caption = caption?.trim()?.takeIf { it.isNotEmpty() }),
    )

    // The row is deleted before the file, so if the DAO call throws, the file remains on disk.
    override suspend fun deletePhoto(photo: HandoverPhoto) {
        handoverDao.deletePhoto(photo)
        storage.delete(photo.fileName)
    }
}
