/*
 * Room DAO for handover protocols of a rental unit and their rooms, meters and photos. Protocols
 * are listed per rental unit, newest protocolDate first. observeWithContents loads one protocol
 * with its child rows inside a transaction and re-emits on change. Rooms, meters and photos are
 * inserted, updated and deleted one by one, and rooms and meters can also be inserted as batches.
 * getAllPhotoFileNames collects the stored photo file names across every protocol.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.HandoverPhoto
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom
import de.telvitec.fossyprotokoll.data.local.relation.HandoverProtocolWithContents
import kotlinx.coroutines.flow.Flow

@Dao
interface HandoverDao {
    @Query("SELECT * FROM handover_protocols WHERE rentalUnitId = :rentalUnitId ORDER BY protocolDate DESC")
    fun observeByRentalUnit(rentalUnitId: Long): Flow<List<HandoverProtocol>>

    @Query("SELECT * FROM handover_protocols WHERE id = :id")
    suspend fun getById(id: Long): HandoverProtocol?

    @Insert
    suspend fun insert(protocol: HandoverProtocol): Long

    @Update
    suspend fun update(protocol: HandoverProtocol)

    @Delete
    suspend fun delete(protocol: HandoverProtocol)

    /**
     * status is a plain String here, so the DAO writes any value to the column as given.
     */
    @Query("UPDATE handover_protocols SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: Long, status: String)

    @Transaction
    @Query("SELECT * FROM handover_protocols WHERE id = :id")
    fun observeWithContents(id: Long): Flow<HandoverProtocolWithContents?>

    // Rooms
    @Query("SELECT * FROM handover_rooms WHERE handoverProtocolId = :protocolId ORDER BY sortOrder ASC, id ASC")
    suspend fun getRooms(protocolId: Long): List<HandoverRoom>

    @Insert
    suspend fun insertRoom(room: HandoverRoom): Long

    /**
     * Returns the new row ids in the same order as the input list. Without a conflict strategy, a
     * room whose key already exists aborts the insert with an exception.
     */
    @Insert
    suspend fun insertRooms(rooms: List<HandoverRoom>): List<Long>

    @Update
    suspend fun updateRoom(room: HandoverRoom)

    @Delete
    suspend fun deleteRoom(room: HandoverRoom)

    // Meters
    @Insert
    suspend fun insertMeter(meter: HandoverMeter): Long

    @Insert
    suspend fun insertMeters(meters: List<HandoverMeter>): List<Long>

    @Update
    suspend fun updateMeter(meter: HandoverMeter)

    @Delete
    suspend fun deleteMeter(meter: HandoverMeter)

    // Photos
    @Insert
    suspend fun insertPhoto(photo: HandoverPhoto): Long

    @Update
    suspend fun updatePhoto(photo: HandoverPhoto)

    @Delete
    suspend fun deletePhoto(photo: HandoverPhoto)

    @Query("SELECT photoFileName FROM handover_photos")
    suspend fun getAllPhotoFileNames(): List<String>
}
