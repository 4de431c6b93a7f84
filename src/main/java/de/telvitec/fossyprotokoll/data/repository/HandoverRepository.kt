/*
 * Declares the contract for handover protocols, arranged as protocol, rooms, meters and room
 * photos. Reads are Flows for observation or one-shot suspend calls, and writes are suspend
 * functions. Photos are added in one of two ways. createCaptureTarget hands out a file name and
 * Uri for the camera, and attachCaptured then links that file name to a room. importAndAttach
 * copies an external Uri and links it in one call.
 */
package de.telvitec.fossyprotokoll.data.repository

import android.net.Uri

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

import java.io.File

import kotlinx.coroutines.flow.Flow

/**
 * Domain-Operationen fuer Uebergabeprotokolle. Haelt die App-interne
 * Dateiablage (Aufnahme, Import) hinter einer stabilen UI-Grenze — analog
 * zu [PhotoRepository], aber auf die Hierarchie Protokoll -> Raum -> Foto
 * zugeschnitten.
 */
interface HandoverRepository {

    fun observeByRentalUnit(rentalUnitId: Long): Flow<List<HandoverProtocol>>
    /**
     * The element type is nullable, so collectors must handle a null emission for an id without a
     * protocol.
     */
    fun observeWithContents(id: Long): Flow<HandoverProtocolWithContents?>
    suspend fun getById(id: Long): HandoverProtocol?

    /**
     * Legt ein Protokoll samt Raeumen und Zaehlern an. [roomNames] und
     * [meterKinds] werden direkt mitgespeichert.
     */
    suspend fun create(
        rentalUnitId: Long,
        landlordId: Long?,
        kind: HandoverKind,
        inspectionDate: Long,
        roomNames: List<String>,
        meterKinds: List<MeterKind>,
    ): Long

    suspend fun update(protocol: HandoverProtocol)
    suspend fun updateStatus(id: Long, status: HandoverStatus)
    suspend fun delete(protocol: HandoverProtocol)

    /**
     * Returns the new room id. Called with only protocolId and name, the room starts as
     * RoomCondition.IN_ORDER with no defects text.
     */
    suspend fun addRoom(
        protocolId: Long,
        name: String,
        condition: RoomCondition = RoomCondition.IN_ORDER,
        defects: String? = null,
    ): Long
    suspend fun updateRoom(room: HandoverRoom)
    suspend fun deleteRoom(room: HandoverRoom)

    /** Fuegt einem bestehenden Protokoll einen weiteren Zaehler hinzu. */
    suspend fun addMeter(protocolId: Long, kind: MeterKind, label: String? = null): Long
    suspend fun updateMeter(meter: HandoverMeter)
    suspend fun deleteMeter(meter: HandoverMeter)

    /**
     * Not a suspend function, so it can be called outside a coroutine before the camera is
     * launched.
     */
    fun createCaptureTarget(): CaptureTarget
    /**
     * Both attach methods return a nullable id, so callers must handle the case where no photo was
     * attached.
     */
    suspend fun importAndAttach(roomId: Long, uri: Uri): Long?
    suspend fun attachCaptured(roomId: Long, fileName: String): Long?
    suspend fun updatePhotoCaption(photo: HandoverPhoto, caption: String?)
    suspend fun deletePhoto(photo: HandoverPhoto)
    /**
     * Resolves the photo's file synchronously and needs no coroutine.
     */
    fun fileFor(photo: HandoverPhoto): File
}
