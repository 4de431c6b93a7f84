/*
 * Stores and reads handover protocols with their rooms, meters and photos in four SQLite tables
 * through Room. Statement adapters are built once in the constructor. They turn an entity into
 * bound INSERT, UPDATE or DELETE parameters, and each write method hands one of them a connection
 * inside a write transaction. Read methods prepare their SQL directly, map columns back into
 * constructor arguments, and turn enum columns into constants through private name-based
 * converters that throw on unknown text. observeWithContents first collects protocol ids, then
 * fills room, meter and photo lists with batched IN queries before it builds the combined result.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import de.telvitec.fossyprotokoll.data.local.entity.HandoverKind
import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.HandoverPhoto
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom
import de.telvitec.fossyprotokoll.data.local.entity.HandoverStatus
import de.telvitec.fossyprotokoll.data.local.entity.MeterKind
import de.telvitec.fossyprotokoll.data.local.entity.RoomCondition
import de.telvitec.fossyprotokoll.data.local.relation.HandoverProtocolWithContents

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements HandoverDao on one RoomDatabase. Its only state is the database and twelve statement
 * adapters, four each for insert, delete and update, all set once in init and shared by every
 * call.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class HandoverDao_Impl(
  __db: RoomDatabase,
) : HandoverDao {
  /**
   * Source of connections for every method: performSuspending uses it for one-shot calls and
   * createFlow for observed queries.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapters, one per table. Each holds its SQL and a bind function whose parameter numbers
   * must follow the column list of that SQL, so adding a column means changing both in step.
   */
  private val __insertAdapterOfHandoverProtocol: EntityInsertAdapter<HandoverProtocol>

  private val __insertAdapterOfHandoverRoom: EntityInsertAdapter<HandoverRoom>

  private val __insertAdapterOfHandoverMeter: EntityInsertAdapter<HandoverMeter>

  private val __insertAdapterOfHandoverPhoto: EntityInsertAdapter<HandoverPhoto>

  /**
   * Delete adapters bind only the entity id. The other fields of the passed entity play no part in
   * which row is removed.
   */
  private val __deleteAdapterOfHandoverProtocol: EntityDeleteOrUpdateAdapter<HandoverProtocol>

  private val __deleteAdapterOfHandoverRoom: EntityDeleteOrUpdateAdapter<HandoverRoom>

  private val __deleteAdapterOfHandoverMeter: EntityDeleteOrUpdateAdapter<HandoverMeter>

  private val __deleteAdapterOfHandoverPhoto: EntityDeleteOrUpdateAdapter<HandoverPhoto>

  /**
   * Update adapters rewrite every column of the row whose id equals the entity id.
   */
  private val __updateAdapterOfHandoverProtocol: EntityDeleteOrUpdateAdapter<HandoverProtocol>

  private val __updateAdapterOfHandoverRoom: EntityDeleteOrUpdateAdapter<HandoverRoom>

  private val __updateAdapterOfHandoverMeter: EntityDeleteOrUpdateAdapter<HandoverMeter>

  private val __updateAdapterOfHandoverPhoto: EntityDeleteOrUpdateAdapter<HandoverPhoto>
  /**
   * Builds every adapter once. Each is an anonymous subclass that Room's base class calls for the
   * query text and for binding a given entity before running the statement.
   */
  init {
    this.__db = __db
    // Protocol insert binds fifteen columns in the listed order. Nullable fields go in as SQL NULL
    // and enums as their constant names.
    this.__insertAdapterOfHandoverProtocol = object : EntityInsertAdapter<HandoverProtocol>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, which for an integer primary key lets SQLite
      // choose the next rowid. Any other id is inserted as given, and OR ABORT makes the statement
      // fail if that id already exists.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `handover_protocols` (`id`,`rental_unit_id`,`landlord_id`,`kind`,`inspection_date`,`participants_landlord_side`,`participants_tenant_side`,`witness_name`,`witness_address`,`keys_handed_over`,`keys_missing`,`last_renovation`,`notes`,`created_at`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverProtocol) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.rentalUnitId)
        // Each nullable field is copied to a local so Kotlin can smart-cast it to non-null in the
        // else branch. Null values are bound with bindNull.
        val _tmpLandlordId: Long? = entity.landlordId
        if (_tmpLandlordId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpLandlordId)
        }
        // Kind and status are stored as the text of their enum constant names. Renaming a constant
        // changes what is written, and older rows holding the old name then throw when read.
        statement.bindText(4, __HandoverKind_enumToString(entity.kind))
        statement.bindLong(5, entity.inspectionDate)
        val _tmpParticipantsLandlordSide: String? = entity.participantsLandlordSide
        if (_tmpParticipantsLandlordSide == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpParticipantsLandlordSide)
        }
        val _tmpParticipantsTenantSide: String? = entity.participantsTenantSide
        if (_tmpParticipantsTenantSide == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpParticipantsTenantSide)
        }
        val _tmpWitnessName: String? = entity.witnessName
        if (_tmpWitnessName == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpWitnessName)
        }
        val _tmpWitnessAddress: String? = entity.witnessAddress
        if (_tmpWitnessAddress == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpWitnessAddress)
        }
        // Key counts are Int in the entity but are bound as 64-bit integers. Reads narrow them
        // back with toInt().
        val _tmpKeysHandedOver: Int? = entity.keysHandedOver
        if (_tmpKeysHandedOver == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpKeysHandedOver.toLong())
        }
        val _tmpKeysMissing: Int? = entity.keysMissing
        if (_tmpKeysMissing == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpKeysMissing.toLong())
        }
        val _tmpLastRenovation: String? = entity.lastRenovation
        if (_tmpLastRenovation == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpLastRenovation)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpNotes)
        }
        statement.bindLong(14, entity.createdAt)
        statement.bindText(15, __HandoverStatus_enumToString(entity.status))
      }
    }
    // Room insert: protocol_id ties the room to its protocol, and position is stored as an integer
    // that getRooms sorts by.
    this.__insertAdapterOfHandoverRoom = object : EntityInsertAdapter<HandoverRoom>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `handover_rooms` (`id`,`protocol_id`,`name`,`condition`,`defects`,`remarks`,`position`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverRoom) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.protocolId)
        statement.bindText(3, entity.name)
        statement.bindText(4, __RoomCondition_enumToString(entity.condition))
        val _tmpDefects: String? = entity.defects
        if (_tmpDefects == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDefects)
        }
        val _tmpRemarks: String? = entity.remarks
        if (_tmpRemarks == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRemarks)
        }
        // position widens from Int to Long for binding, so every Int value fits.
        statement.bindLong(7, entity.position.toLong())
      }
    }
    // Meter insert mirrors the room insert. kind is stored as a MeterKind name, while label, meter
    // number and reading are free text that may be NULL.
    this.__insertAdapterOfHandoverMeter = object : EntityInsertAdapter<HandoverMeter>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `handover_meters` (`id`,`protocol_id`,`kind`,`label`,`meter_number`,`reading`,`position`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverMeter) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.protocolId)
        statement.bindText(3, __MeterKind_enumToString(entity.kind))
        val _tmpLabel: String? = entity.label
        if (_tmpLabel == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLabel)
        }
        val _tmpMeterNumber: String? = entity.meterNumber
        if (_tmpMeterNumber == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpMeterNumber)
        }
        val _tmpReading: String? = entity.reading
        if (_tmpReading == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpReading)
        }
        statement.bindLong(7, entity.position.toLong())
      }
    }
    // Photo insert links the photo to a room through room_id, not to a protocol.
    // observeWithContents reaches the protocol by joining through handover_rooms.
    this.__insertAdapterOfHandoverPhoto = object : EntityInsertAdapter<HandoverPhoto>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `handover_photos` (`id`,`room_id`,`file_name`,`caption`,`created_at`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverPhoto) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.roomId)
        // fileName is bound with bindText and no null branch, so the entity field is always
        // non-null.
        statement.bindText(3, entity.fileName)
        val _tmpCaption: String? = entity.caption
        if (_tmpCaption == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCaption)
        }
        statement.bindLong(5, entity.createdAt)
      }
    }
    // Delete statements match on id alone. Deleting an entity whose id has no row changes nothing
    // and raises no error.
    this.__deleteAdapterOfHandoverProtocol = object : EntityDeleteOrUpdateAdapter<HandoverProtocol>() {
      protected override fun createQuery(): String = "DELETE FROM `handover_protocols` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverProtocol) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfHandoverRoom = object : EntityDeleteOrUpdateAdapter<HandoverRoom>() {
      protected override fun createQuery(): String = "DELETE FROM `handover_rooms` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverRoom) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfHandoverMeter = object : EntityDeleteOrUpdateAdapter<HandoverMeter>() {
      protected override fun createQuery(): String = "DELETE FROM `handover_meters` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverMeter) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfHandoverPhoto = object : EntityDeleteOrUpdateAdapter<HandoverPhoto>() {
      protected override fun createQuery(): String = "DELETE FROM `handover_photos` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverPhoto) {
        statement.bindLong(1, entity.id)
      }
    }
    // Update binds parameters 1 to 15 in the same order as the insert and adds the id again as
    // parameter 16 for the WHERE clause.
    this.__updateAdapterOfHandoverProtocol = object : EntityDeleteOrUpdateAdapter<HandoverProtocol>() {
      // OR ABORT makes a constraint failure end the statement with an error instead of replacing
      // or skipping rows. An entity whose id matches no row updates nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `handover_protocols` SET `id` = ?,`rental_unit_id` = ?,`landlord_id` = ?,`kind` = ?,`inspection_date` = ?,`participants_landlord_side` = ?,`participants_tenant_side` = ?,`witness_name` = ?,`witness_address` = ?,`keys_handed_over` = ?,`keys_missing` = ?,`last_renovation` = ?,`notes` = ?,`created_at` = ?,`status` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverProtocol) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.rentalUnitId)
        val _tmpLandlordId: Long? = entity.landlordId
        if (_tmpLandlordId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpLandlordId)
        }
        statement.bindText(4, __HandoverKind_enumToString(entity.kind))
        statement.bindLong(5, entity.inspectionDate)
        val _tmpParticipantsLandlordSide: String? = entity.participantsLandlordSide
        if (_tmpParticipantsLandlordSide == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpParticipantsLandlordSide)
        }
        val _tmpParticipantsTenantSide: String? = entity.participantsTenantSide
        if (_tmpParticipantsTenantSide == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpParticipantsTenantSide)
        }
        val _tmpWitnessName: String? = entity.witnessName
        if (_tmpWitnessName == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpWitnessName)
        }
        val _tmpWitnessAddress: String? = entity.witnessAddress
        if (_tmpWitnessAddress == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpWitnessAddress)
        }
        val _tmpKeysHandedOver: Int? = entity.keysHandedOver
        if (_tmpKeysHandedOver == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpKeysHandedOver.toLong())
        }
        val _tmpKeysMissing: Int? = entity.keysMissing
        if (_tmpKeysMissing == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpKeysMissing.toLong())
        }
        val _tmpLastRenovation: String? = entity.lastRenovation
        if (_tmpLastRenovation == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpLastRenovation)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpNotes)
        }
        statement.bindLong(14, entity.createdAt)
        statement.bindText(15, __HandoverStatus_enumToString(entity.status))
        // Parameter 16 is the match key. It is the same id as parameter 1, so an update rewrites a
        // row in place and never gives it a new id.
        statement.bindLong(16, entity.id)
      }
    }
    // Room update binds seven SET values, then the id again as parameter 8.
    this.__updateAdapterOfHandoverRoom = object : EntityDeleteOrUpdateAdapter<HandoverRoom>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `handover_rooms` SET `id` = ?,`protocol_id` = ?,`name` = ?,`condition` = ?,`defects` = ?,`remarks` = ?,`position` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverRoom) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.protocolId)
        statement.bindText(3, entity.name)
        statement.bindText(4, __RoomCondition_enumToString(entity.condition))
        val _tmpDefects: String? = entity.defects
        if (_tmpDefects == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDefects)
        }
        val _tmpRemarks: String? = entity.remarks
        if (_tmpRemarks == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRemarks)
        }
        statement.bindLong(7, entity.position.toLong())
        statement.bindLong(8, entity.id)
      }
    }
    // Meter update binds seven SET values, then the id again as parameter 8.
    this.__updateAdapterOfHandoverMeter = object : EntityDeleteOrUpdateAdapter<HandoverMeter>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `handover_meters` SET `id` = ?,`protocol_id` = ?,`kind` = ?,`label` = ?,`meter_number` = ?,`reading` = ?,`position` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverMeter) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.protocolId)
        statement.bindText(3, __MeterKind_enumToString(entity.kind))
        val _tmpLabel: String? = entity.label
        if (_tmpLabel == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLabel)
        }
        val _tmpMeterNumber: String? = entity.meterNumber
        if (_tmpMeterNumber == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpMeterNumber)
        }
        val _tmpReading: String? = entity.reading
        if (_tmpReading == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpReading)
        }
        statement.bindLong(7, entity.position.toLong())
        statement.bindLong(8, entity.id)
      }
    }
    // Photo update: changing roomId moves the photo to another room and, through that room's
    // protocol_id, possibly into another protocol's contents.
    this.__updateAdapterOfHandoverPhoto = object : EntityDeleteOrUpdateAdapter<HandoverPhoto>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `handover_photos` SET `id` = ?,`room_id` = ?,`file_name` = ?,`caption` = ?,`created_at` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HandoverPhoto) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.roomId)
        statement.bindText(3, entity.fileName)
        val _tmpCaption: String? = entity.caption
        if (_tmpCaption == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCaption)
        }
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Runs in a write transaction (read-only false, transaction true). It returns the row id SQLite
   * reports for the new row, which is the assigned key when the protocol id was 0.
   */
  public override suspend fun insert(protocol: HandoverProtocol): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfHandoverProtocol.insertAndReturnId(_connection, protocol)
    _result
  }

  public override suspend fun insertRoom(room: HandoverRoom): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfHandoverRoom.insertAndReturnId(_connection, room)
    _result
  }

  /**
   * Inserts the rooms one by one inside a single transaction and returns their ids in input order;
   * an empty list gives an empty result. If one insert aborts, the exception leaves the block
   * before commit, so none of the batch is kept.
   */
  public override suspend fun insertRooms(rooms: List<HandoverRoom>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfHandoverRoom.insertAndReturnIdsList(_connection,
        rooms)
    _result
  }

  public override suspend fun insertMeter(meter: HandoverMeter): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfHandoverMeter.insertAndReturnId(_connection, meter)
    _result
  }

  /**
   * Same batch behaviour as insertRooms: one transaction, ids in input order, and nothing kept if
   * any meter insert aborts.
   */
  public override suspend fun insertMeters(meters: List<HandoverMeter>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfHandoverMeter.insertAndReturnIdsList(_connection,
        meters)
    _result
  }

  /**
   * roomId must name an existing room for the photo to show up in observeWithContents, because
   * photos are found only by joining through handover_rooms.
   */
  public override suspend fun insertPhoto(photo: HandoverPhoto): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfHandoverPhoto.insertAndReturnId(_connection, photo)
    _result
  }

  /**
   * Removes only the protocol row with this id. This method issues no statement for the protocol's
   * rooms, meters or photos.
   */
  public override suspend fun delete(protocol: HandoverProtocol): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfHandoverProtocol.handle(_connection, protocol)
  }

  /**
   * Removes only the room row. No statement here touches photos whose room_id points at it.
   */
  public override suspend fun deleteRoom(room: HandoverRoom): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfHandoverRoom.handle(_connection, room)
  }

  public override suspend fun deleteMeter(meter: HandoverMeter): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfHandoverMeter.handle(_connection, meter)
  }

  public override suspend fun deletePhoto(photo: HandoverPhoto): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfHandoverPhoto.handle(_connection, photo)
  }

  /**
   * Rewrites every column of the stored protocol from the passed entity. Any field the caller left
   * at a default overwrites the stored value.
   */
  public override suspend fun update(protocol: HandoverProtocol): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfHandoverProtocol.handle(_connection, protocol)
  }

  /**
   * Like update, this writes all seven room columns. Changing protocolId moves the room, and its
   * photos with it, to another protocol.
   */
  public override suspend fun updateRoom(room: HandoverRoom): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfHandoverRoom.handle(_connection, room)
  }

  public override suspend fun updateMeter(meter: HandoverMeter): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfHandoverMeter.handle(_connection, meter)
  }

  public override suspend fun updatePhoto(photo: HandoverPhoto): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfHandoverPhoto.handle(_connection, photo)
  }

  /**
   * The returned Flow runs the query when collected and again whenever Room reports a change to
   * handover_protocols. The read uses no wrapping transaction, and rows come newest
   * inspection_date first.
   */
  public override fun observeByRentalUnit(rentalUnitId: Long): Flow<List<HandoverProtocol>> {
    val _sql: String = "SELECT * FROM handover_protocols WHERE rental_unit_id = ? ORDER BY inspection_date DESC"
    return createFlow(__db, false, arrayOf("handover_protocols")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rentalUnitId)
        // Column indexes are looked up by name once per run. getColumnIndexOrThrow fails the run
        // if a named column is missing from the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
        val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfInspectionDate: Int = getColumnIndexOrThrow(_stmt, "inspection_date")
        val _columnIndexOfParticipantsLandlordSide: Int = getColumnIndexOrThrow(_stmt,
            "participants_landlord_side")
        val _columnIndexOfParticipantsTenantSide: Int = getColumnIndexOrThrow(_stmt,
            "participants_tenant_side")
        val _columnIndexOfWitnessName: Int = getColumnIndexOrThrow(_stmt, "witness_name")
        val _columnIndexOfWitnessAddress: Int = getColumnIndexOrThrow(_stmt, "witness_address")
        val _columnIndexOfKeysHandedOver: Int = getColumnIndexOrThrow(_stmt, "keys_handed_over")
        val _columnIndexOfKeysMissing: Int = getColumnIndexOrThrow(_stmt, "keys_missing")
        val _columnIndexOfLastRenovation: Int = getColumnIndexOrThrow(_stmt, "last_renovation")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<HandoverProtocol> = mutableListOf()
        // Each row becomes one HandoverProtocol. Arguments are passed by position, so their order
        // must match the entity's primary constructor.
        while (_stmt.step()) {
          val _item: HandoverProtocol
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRentalUnitId: Long
          _tmpRentalUnitId = _stmt.getLong(_columnIndexOfRentalUnitId)
          val _tmpLandlordId: Long?
          if (_stmt.isNull(_columnIndexOfLandlordId)) {
            _tmpLandlordId = null
          } else {
            _tmpLandlordId = _stmt.getLong(_columnIndexOfLandlordId)
          }
          val _tmpKind: HandoverKind
          // Kind text that matches no known enum name throws IllegalArgumentException, and that
          // exception reaches the flow's collector.
          _tmpKind = __HandoverKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpInspectionDate: Long
          _tmpInspectionDate = _stmt.getLong(_columnIndexOfInspectionDate)
          val _tmpParticipantsLandlordSide: String?
          if (_stmt.isNull(_columnIndexOfParticipantsLandlordSide)) {
            _tmpParticipantsLandlordSide = null
          } else {
            _tmpParticipantsLandlordSide = _stmt.getText(_columnIndexOfParticipantsLandlordSide)
          }
          val _tmpParticipantsTenantSide: String?
          if (_stmt.isNull(_columnIndexOfParticipantsTenantSide)) {
            _tmpParticipantsTenantSide = null
          } else {
            _tmpParticipantsTenantSide = _stmt.getText(_columnIndexOfParticipantsTenantSide)
          }
          val _tmpWitnessName: String?
          if (_stmt.isNull(_columnIndexOfWitnessName)) {
            _tmpWitnessName = null
          } else {
            _tmpWitnessName = _stmt.getText(_columnIndexOfWitnessName)
          }
          val _tmpWitnessAddress: String?
          if (_stmt.isNull(_columnIndexOfWitnessAddress)) {
            _tmpWitnessAddress = null
          } else {
            _tmpWitnessAddress = _stmt.getText(_columnIndexOfWitnessAddress)
          }
          val _tmpKeysHandedOver: Int?
          if (_stmt.isNull(_columnIndexOfKeysHandedOver)) {
            _tmpKeysHandedOver = null
          } else {
            // toInt() keeps the low 32 bits, so a stored 4294967297 would come back as 1. Values
            // written through this class started as Int and fit.
            _tmpKeysHandedOver = _stmt.getLong(_columnIndexOfKeysHandedOver).toInt()
          }
          val _tmpKeysMissing: Int?
          if (_stmt.isNull(_columnIndexOfKeysMissing)) {
            _tmpKeysMissing = null
          } else {
            _tmpKeysMissing = _stmt.getLong(_columnIndexOfKeysMissing).toInt()
          }
          val _tmpLastRenovation: String?
          if (_stmt.isNull(_columnIndexOfLastRenovation)) {
            _tmpLastRenovation = null
          } else {
            _tmpLastRenovation = _stmt.getText(_columnIndexOfLastRenovation)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpStatus: HandoverStatus
          _tmpStatus = __HandoverStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          _item =
              HandoverProtocol(_tmpId,_tmpRentalUnitId,_tmpLandlordId,_tmpKind,_tmpInspectionDate,_tmpParticipantsLandlordSide,_tmpParticipantsTenantSide,_tmpWitnessName,_tmpWitnessAddress,_tmpKeysHandedOver,_tmpKeysMissing,_tmpLastRenovation,_tmpNotes,_tmpCreatedAt,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Builds the protocol together with its rooms, meters and photos. The second argument true runs
   * the read in a transaction, so the parent row and the three child queries see one database
   * state. The flow re-runs when any of the four listed tables changes.
   */
  public override fun observeWithContents(id: Long): Flow<HandoverProtocolWithContents?> {
    val _sql: String = "SELECT * FROM handover_protocols WHERE id = ?"
    return createFlow(__db, true, arrayOf("handover_rooms", "handover_meters", "handover_photos",
        "handover_protocols")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
        val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfInspectionDate: Int = getColumnIndexOrThrow(_stmt, "inspection_date")
        val _columnIndexOfParticipantsLandlordSide: Int = getColumnIndexOrThrow(_stmt,
            "participants_landlord_side")
        val _columnIndexOfParticipantsTenantSide: Int = getColumnIndexOrThrow(_stmt,
            "participants_tenant_side")
        val _columnIndexOfWitnessName: Int = getColumnIndexOrThrow(_stmt, "witness_name")
        val _columnIndexOfWitnessAddress: Int = getColumnIndexOrThrow(_stmt, "witness_address")
        val _columnIndexOfKeysHandedOver: Int = getColumnIndexOrThrow(_stmt, "keys_handed_over")
        val _columnIndexOfKeysMissing: Int = getColumnIndexOrThrow(_stmt, "keys_missing")
        val _columnIndexOfLastRenovation: Int = getColumnIndexOrThrow(_stmt, "last_renovation")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        // One list per protocol id for each child type. The fetch helpers fill these lists in
        // place, keyed by parent id.
        val _collectionRooms: LongSparseArray<MutableList<HandoverRoom>> = LongSparseArray<MutableList<HandoverRoom>>()
        val _collectionMeters: LongSparseArray<MutableList<HandoverMeter>> = LongSparseArray<MutableList<HandoverMeter>>()
        val _collectionPhotos: LongSparseArray<MutableList<HandoverPhoto>> = LongSparseArray<MutableList<HandoverPhoto>>()
        // The first pass over parent rows only records ids. Every protocol gets an empty list even
        // if it has no children, so the lookups after the child fetch always find an entry.
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionRooms.containsKey(_tmpKey)) {
            _collectionRooms.put(_tmpKey, mutableListOf())
          }
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          if (!_collectionMeters.containsKey(_tmpKey_1)) {
            _collectionMeters.put(_tmpKey_1, mutableListOf())
          }
          val _tmpKey_2: Long
          _tmpKey_2 = _stmt.getLong(_columnIndexOfId)
          if (!_collectionPhotos.containsKey(_tmpKey_2)) {
            _collectionPhotos.put(_tmpKey_2, mutableListOf())
          }
        }
        // reset rewinds the statement so the same parent rows can be stepped again after the child
        // queries have run on this connection.
        _stmt.reset()
        // Each helper issues one IN query over all collected ids and appends matching child rows
        // to their parent's list.
        __fetchRelationshiphandoverRoomsAsdeTelvitecFossyprotokollDataLocalEntityHandoverRoom(_connection,
            _collectionRooms)
        __fetchRelationshiphandoverMetersAsdeTelvitecFossyprotokollDataLocalEntityHandoverMeter(_connection,
            _collectionMeters)
        __fetchRelationshiphandoverPhotosAsdeTelvitecFossyprotokollDataLocalEntityHandoverPhoto(_connection,
            _collectionPhotos)
        val _result: HandoverProtocolWithContents?
        if (_stmt.step()) {
          val _tmpProtocol: HandoverProtocol
          val _tmpId_1: Long
          _tmpId_1 = _stmt.getLong(_columnIndexOfId)
          val _tmpRentalUnitId: Long
          _tmpRentalUnitId = _stmt.getLong(_columnIndexOfRentalUnitId)
          val _tmpLandlordId: Long?
          if (_stmt.isNull(_columnIndexOfLandlordId)) {
            _tmpLandlordId = null
          } else {
            _tmpLandlordId = _stmt.getLong(_columnIndexOfLandlordId)
          }
          val _tmpKind: HandoverKind
          _tmpKind = __HandoverKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpInspectionDate: Long
          _tmpInspectionDate = _stmt.getLong(_columnIndexOfInspectionDate)
          val _tmpParticipantsLandlordSide: String?
          if (_stmt.isNull(_columnIndexOfParticipantsLandlordSide)) {
            _tmpParticipantsLandlordSide = null
          } else {
            _tmpParticipantsLandlordSide = _stmt.getText(_columnIndexOfParticipantsLandlordSide)
          }
          val _tmpParticipantsTenantSide: String?
          if (_stmt.isNull(_columnIndexOfParticipantsTenantSide)) {
            _tmpParticipantsTenantSide = null
          } else {
            _tmpParticipantsTenantSide = _stmt.getText(_columnIndexOfParticipantsTenantSide)
          }
          val _tmpWitnessName: String?
          if (_stmt.isNull(_columnIndexOfWitnessName)) {
            _tmpWitnessName = null
          } else {
            _tmpWitnessName = _stmt.getText(_columnIndexOfWitnessName)
          }
          val _tmpWitnessAddress: String?
          if (_stmt.isNull(_columnIndexOfWitnessAddress)) {
            _tmpWitnessAddress = null
          } else {
            _tmpWitnessAddress = _stmt.getText(_columnIndexOfWitnessAddress)
          }
          val _tmpKeysHandedOver: Int?
          if (_stmt.isNull(_columnIndexOfKeysHandedOver)) {
            _tmpKeysHandedOver = null
          } else {
            _tmpKeysHandedOver = _stmt.getLong(_columnIndexOfKeysHandedOver).toInt()
          }
          val _tmpKeysMissing: Int?
          if (_stmt.isNull(_columnIndexOfKeysMissing)) {
            _tmpKeysMissing = null
          } else {
            _tmpKeysMissing = _stmt.getLong(_columnIndexOfKeysMissing).toInt()
          }
          val _tmpLastRenovation: String?
          if (_stmt.isNull(_columnIndexOfLastRenovation)) {
            _tmpLastRenovation = null
          } else {
            _tmpLastRenovation = _stmt.getText(_columnIndexOfLastRenovation)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpStatus: HandoverStatus
          _tmpStatus = __HandoverStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          _tmpProtocol =
              HandoverProtocol(_tmpId_1,_tmpRentalUnitId,_tmpLandlordId,_tmpKind,_tmpInspectionDate,_tmpParticipantsLandlordSide,_tmpParticipantsTenantSide,_tmpWitnessName,_tmpWitnessAddress,_tmpKeysHandedOver,_tmpKeysMissing,_tmpLastRenovation,_tmpNotes,_tmpCreatedAt,_tmpStatus)
          val _tmpRoomsCollection: MutableList<HandoverRoom>
          val _tmpKey_3: Long
          _tmpKey_3 = _stmt.getLong(_columnIndexOfId)
          // Every id seen in the first pass was given a list, so this lookup finds one. The error
          // call only satisfies the non-null type.
          _tmpRoomsCollection = _collectionRooms.get(_tmpKey_3) ?:
            error("Required value was null.")
          val _tmpMetersCollection: MutableList<HandoverMeter>
          val _tmpKey_4: Long
          _tmpKey_4 = _stmt.getLong(_columnIndexOfId)
          _tmpMetersCollection = _collectionMeters.get(_tmpKey_4) ?:
            error("Required value was null.")
          val _tmpPhotosCollection: MutableList<HandoverPhoto>
          val _tmpKey_5: Long
          _tmpKey_5 = _stmt.getLong(_columnIndexOfId)
          _tmpPhotosCollection = _collectionPhotos.get(_tmpKey_5) ?:
            error("Required value was null.")
          // The children are passed as the same mutable lists the helpers filled. Rooms and meters
          // keep the order SQLite returned them in, since their queries have no ORDER BY.
          _result =
              HandoverProtocolWithContents(_tmpProtocol,_tmpRoomsCollection,_tmpMetersCollection,_tmpPhotosCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads without a transaction (read-only true, transaction false). Returns the first matching
   * row, or null when no protocol has the id.
   */
  public override suspend fun getById(id: Long): HandoverProtocol? = performSuspending(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT * FROM handover_protocols WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
      val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _columnIndexOfInspectionDate: Int = getColumnIndexOrThrow(_stmt, "inspection_date")
      val _columnIndexOfParticipantsLandlordSide: Int = getColumnIndexOrThrow(_stmt,
          "participants_landlord_side")
      val _columnIndexOfParticipantsTenantSide: Int = getColumnIndexOrThrow(_stmt,
          "participants_tenant_side")
      val _columnIndexOfWitnessName: Int = getColumnIndexOrThrow(_stmt, "witness_name")
      val _columnIndexOfWitnessAddress: Int = getColumnIndexOrThrow(_stmt, "witness_address")
      val _columnIndexOfKeysHandedOver: Int = getColumnIndexOrThrow(_stmt, "keys_handed_over")
      val _columnIndexOfKeysMissing: Int = getColumnIndexOrThrow(_stmt, "keys_missing")
      val _columnIndexOfLastRenovation: Int = getColumnIndexOrThrow(_stmt, "last_renovation")
      val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _result: HandoverProtocol?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpRentalUnitId: Long
        _tmpRentalUnitId = _stmt.getLong(_columnIndexOfRentalUnitId)
        val _tmpLandlordId: Long?
        if (_stmt.isNull(_columnIndexOfLandlordId)) {
          _tmpLandlordId = null
        } else {
          _tmpLandlordId = _stmt.getLong(_columnIndexOfLandlordId)
        }
        val _tmpKind: HandoverKind
        _tmpKind = __HandoverKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
        val _tmpInspectionDate: Long
        _tmpInspectionDate = _stmt.getLong(_columnIndexOfInspectionDate)
        val _tmpParticipantsLandlordSide: String?
        if (_stmt.isNull(_columnIndexOfParticipantsLandlordSide)) {
          _tmpParticipantsLandlordSide = null
        } else {
          _tmpParticipantsLandlordSide = _stmt.getText(_columnIndexOfParticipantsLandlordSide)
        }
        val _tmpParticipantsTenantSide: String?
        if (_stmt.isNull(_columnIndexOfParticipantsTenantSide)) {
          _tmpParticipantsTenantSide = null
        } else {
          _tmpParticipantsTenantSide = _stmt.getText(_columnIndexOfParticipantsTenantSide)
        }
        val _tmpWitnessName: String?
        if (_stmt.isNull(_columnIndexOfWitnessName)) {
          _tmpWitnessName = null
        } else {
          _tmpWitnessName = _stmt.getText(_columnIndexOfWitnessName)
        }
        val _tmpWitnessAddress: String?
        if (_stmt.isNull(_columnIndexOfWitnessAddress)) {
          _tmpWitnessAddress = null
        } else {
          _tmpWitnessAddress = _stmt.getText(_columnIndexOfWitnessAddress)
        }
        val _tmpKeysHandedOver: Int?
        if (_stmt.isNull(_columnIndexOfKeysHandedOver)) {
          _tmpKeysHandedOver = null
        } else {
          _tmpKeysHandedOver = _stmt.getLong(_columnIndexOfKeysHandedOver).toInt()
        }
        val _tmpKeysMissing: Int?
        if (_stmt.isNull(_columnIndexOfKeysMissing)) {
          _tmpKeysMissing = null
        } else {
          _tmpKeysMissing = _stmt.getLong(_columnIndexOfKeysMissing).toInt()
        }
        val _tmpLastRenovation: String?
        if (_stmt.isNull(_columnIndexOfLastRenovation)) {
          _tmpLastRenovation = null
        } else {
          _tmpLastRenovation = _stmt.getText(_columnIndexOfLastRenovation)
        }
        val _tmpNotes: String?
        if (_stmt.isNull(_columnIndexOfNotes)) {
          _tmpNotes = null
        } else {
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
        }
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpStatus: HandoverStatus
        _tmpStatus = __HandoverStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
        _result =
            HandoverProtocol(_tmpId,_tmpRentalUnitId,_tmpLandlordId,_tmpKind,_tmpInspectionDate,_tmpParticipantsLandlordSide,_tmpParticipantsTenantSide,_tmpWitnessName,_tmpWitnessAddress,_tmpKeysHandedOver,_tmpKeysMissing,_tmpLastRenovation,_tmpNotes,_tmpCreatedAt,_tmpStatus)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Rooms of one protocol sorted by position ascending. Rooms with equal positions have no defined
   * order between them, and an unknown protocol id yields an empty list.
   */
  public override suspend fun getRooms(protocolId: Long): List<HandoverRoom> =
      performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM handover_rooms WHERE protocol_id = ? ORDER BY position"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, protocolId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfProtocolId: Int = getColumnIndexOrThrow(_stmt, "protocol_id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
      val _columnIndexOfDefects: Int = getColumnIndexOrThrow(_stmt, "defects")
      val _columnIndexOfRemarks: Int = getColumnIndexOrThrow(_stmt, "remarks")
      val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
      val _result: MutableList<HandoverRoom> = mutableListOf()
      while (_stmt.step()) {
        val _item: HandoverRoom
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpProtocolId: Long
        _tmpProtocolId = _stmt.getLong(_columnIndexOfProtocolId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpCondition: RoomCondition
        // A condition other than IN_ORDER or DEFECTS_FOUND throws IllegalArgumentException and
        // fails the whole call.
        _tmpCondition = __RoomCondition_stringToEnum(_stmt.getText(_columnIndexOfCondition))
        val _tmpDefects: String?
        if (_stmt.isNull(_columnIndexOfDefects)) {
          _tmpDefects = null
        } else {
          _tmpDefects = _stmt.getText(_columnIndexOfDefects)
        }
        val _tmpRemarks: String?
        if (_stmt.isNull(_columnIndexOfRemarks)) {
          _tmpRemarks = null
        } else {
          _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
        }
        val _tmpPosition: Int
        // Narrows the stored integer to Int, with the same low-32-bit rule as the protocol key
        // counts.
        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
        _item =
            HandoverRoom(_tmpId,_tmpProtocolId,_tmpName,_tmpCondition,_tmpDefects,_tmpRemarks,_tmpPosition)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * File names of every photo in the table across all protocols, in no set order. Each is read
   * from column 0, the only selected column.
   */
  public override suspend fun getAllPhotoFileNames(): List<String> = performSuspending(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT file_name FROM handover_photos"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: MutableList<String> = mutableListOf()
      while (_stmt.step()) {
        val _item: String
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes the status text exactly as given, without the enum converter. A later read maps it
   * through __HandoverStatus_stringToEnum, which throws for anything other than DRAFT, FINAL or
   * EXPORTED. An id with no row changes nothing.
   */
  public override suspend fun updateStatus(id: Long, status: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE handover_protocols SET status = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      // Index 2 is the id placeholder in the WHERE clause, after the status at index 1.
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      // A single step() runs the UPDATE. Its return value is ignored, as an UPDATE yields no
      // result rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Enum-to-text converters write the constant's name. Each when has no else branch, so adding an
   * enum constant stops compilation here until it gets a mapping.
   */
  private fun __HandoverKind_enumToString(_value: HandoverKind): String = when (_value) {
    HandoverKind.MOVE_IN -> "MOVE_IN"
    HandoverKind.MOVE_OUT -> "MOVE_OUT"
  }

  private fun __HandoverStatus_enumToString(_value: HandoverStatus): String = when (_value) {
    HandoverStatus.DRAFT -> "DRAFT"
    HandoverStatus.FINAL -> "FINAL"
    HandoverStatus.EXPORTED -> "EXPORTED"
  }

  private fun __RoomCondition_enumToString(_value: RoomCondition): String = when (_value) {
    RoomCondition.IN_ORDER -> "IN_ORDER"
    RoomCondition.DEFECTS_FOUND -> "DEFECTS_FOUND"
  }

  private fun __MeterKind_enumToString(_value: MeterKind): String = when (_value) {
    MeterKind.ELECTRICITY -> "ELECTRICITY"
    MeterKind.GAS -> "GAS"
    MeterKind.COLD_WATER -> "COLD_WATER"
    MeterKind.HOT_WATER -> "HOT_WATER"
    MeterKind.HEAT -> "HEAT"
    MeterKind.HEAT_COST_ALLOCATOR -> "HEAT_COST_ALLOCATOR"
    MeterKind.OTHER -> "OTHER"
  }

  /**
   * Text-to-enum converters undo the ones above. Text not listed, including the same name in
   * different letter case, throws IllegalArgumentException carrying the unmatched value.
   */
  private fun __HandoverKind_stringToEnum(_value: String): HandoverKind = when (_value) {
    "MOVE_IN" -> HandoverKind.MOVE_IN
    "MOVE_OUT" -> HandoverKind.MOVE_OUT
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __HandoverStatus_stringToEnum(_value: String): HandoverStatus = when (_value) {
    "DRAFT" -> HandoverStatus.DRAFT
    "FINAL" -> HandoverStatus.FINAL
    "EXPORTED" -> HandoverStatus.EXPORTED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __RoomCondition_stringToEnum(_value: String): RoomCondition = when (_value) {
    "IN_ORDER" -> RoomCondition.IN_ORDER
    "DEFECTS_FOUND" -> RoomCondition.DEFECTS_FOUND
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Fills each protocol's room list with one query over all keys in _map. Rows whose protocol_id
   * is not a key are skipped.
   */
  private fun __fetchRelationshiphandoverRoomsAsdeTelvitecFossyprotokollDataLocalEntityHandoverRoom(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<HandoverRoom>>) {
    // An empty map means there were no parent rows, so no query runs.
    if (_map.isEmpty()) {
      return
    }
    // With more than 999 keys, recursiveFetchLongSparseArray splits the map into smaller maps and
    // calls this method again for each. That keeps every IN list within 999 bound parameters.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshiphandoverRoomsAsdeTelvitecFossyprotokollDataLocalEntityHandoverRoom(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`protocol_id`,`name`,`condition`,`defects`,`remarks`,`position` FROM `handover_rooms` WHERE `protocol_id` IN (")
    val _inputSize: Int = _map.size()
    // appendPlaceholders writes one ? per key, comma-separated, so three keys give (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in the map's index order, filling placeholders 1 to n.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // getColumnIndex returns -1 when the column is absent. The lists then stay empty, and the
      // early return still runs the finally block that closes the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "protocol_id")
      if (_itemKeyIndex == -1) {
        return
      }
      // These fixed indexes follow the column order of the SELECT built above. Reordering that
      // column list means changing these numbers too.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfProtocolId: Int = 1
      val _columnIndexOfName: Int = 2
      val _columnIndexOfCondition: Int = 3
      val _columnIndexOfDefects: Int = 4
      val _columnIndexOfRemarks: Int = 5
      val _columnIndexOfPosition: Int = 6
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // Each row is appended to its parent's list, so a protocol with several rooms gets all of
        // them in this one pass.
        val _tmpRelation: MutableList<HandoverRoom>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: HandoverRoom
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProtocolId: Long
          _tmpProtocolId = _stmt.getLong(_columnIndexOfProtocolId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCondition: RoomCondition
          _tmpCondition = __RoomCondition_stringToEnum(_stmt.getText(_columnIndexOfCondition))
          val _tmpDefects: String?
          if (_stmt.isNull(_columnIndexOfDefects)) {
            _tmpDefects = null
          } else {
            _tmpDefects = _stmt.getText(_columnIndexOfDefects)
          }
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          _item_1 =
              HandoverRoom(_tmpId,_tmpProtocolId,_tmpName,_tmpCondition,_tmpDefects,_tmpRemarks,_tmpPosition)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same rule as the other text-to-enum converters, over the seven meter kinds.
   */
  private fun __MeterKind_stringToEnum(_value: String): MeterKind = when (_value) {
    "ELECTRICITY" -> MeterKind.ELECTRICITY
    "GAS" -> MeterKind.GAS
    "COLD_WATER" -> MeterKind.COLD_WATER
    "HOT_WATER" -> MeterKind.HOT_WATER
    "HEAT" -> MeterKind.HEAT
    "HEAT_COST_ALLOCATOR" -> MeterKind.HEAT_COST_ALLOCATOR
    "OTHER" -> MeterKind.OTHER
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Same steps as the room fetch, applied to handover_meters: an empty map returns at once, more
   * than 999 keys are split, and a missing protocol_id column leaves the lists empty.
   */
  private fun __fetchRelationshiphandoverMetersAsdeTelvitecFossyprotokollDataLocalEntityHandoverMeter(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<HandoverMeter>>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshiphandoverMetersAsdeTelvitecFossyprotokollDataLocalEntityHandoverMeter(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The query has no ORDER BY, so a protocol's meters arrive in whatever order SQLite returns,
    // not sorted by position.
    _stringBuilder.append("SELECT `id`,`protocol_id`,`kind`,`label`,`meter_number`,`reading`,`position` FROM `handover_meters` WHERE `protocol_id` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "protocol_id")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfProtocolId: Int = 1
      val _columnIndexOfKind: Int = 2
      val _columnIndexOfLabel: Int = 3
      val _columnIndexOfMeterNumber: Int = 4
      val _columnIndexOfReading: Int = 5
      val _columnIndexOfPosition: Int = 6
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        val _tmpRelation: MutableList<HandoverMeter>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: HandoverMeter
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProtocolId: Long
          _tmpProtocolId = _stmt.getLong(_columnIndexOfProtocolId)
          val _tmpKind: MeterKind
          _tmpKind = __MeterKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpLabel: String?
          if (_stmt.isNull(_columnIndexOfLabel)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          }
          val _tmpMeterNumber: String?
          if (_stmt.isNull(_columnIndexOfMeterNumber)) {
            _tmpMeterNumber = null
          } else {
            _tmpMeterNumber = _stmt.getText(_columnIndexOfMeterNumber)
          }
          val _tmpReading: String?
          if (_stmt.isNull(_columnIndexOfReading)) {
            _tmpReading = null
          } else {
            _tmpReading = _stmt.getText(_columnIndexOfReading)
          }
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          _item_1 =
              HandoverMeter(_tmpId,_tmpProtocolId,_tmpKind,_tmpLabel,_tmpMeterNumber,_tmpReading,_tmpPosition)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills each protocol's photo list by joining handover_rooms to handover_photos on room id and
   * keying rows by the room's protocol_id. Photos of all rooms of one protocol land in one flat
   * list, and photos whose room_id matches no room are left out.
   */
  private
      fun __fetchRelationshiphandoverPhotosAsdeTelvitecFossyprotokollDataLocalEntityHandoverPhoto(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<HandoverPhoto>>) {
    if (_map.isEmpty()) {
      return
    }
    // Same 999-key split as the room fetch. The count here is of protocols, not photos, so many
    // photos per protocol do not trigger it.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshiphandoverPhotosAsdeTelvitecFossyprotokollDataLocalEntityHandoverPhoto(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The key comes from the room alias _junction, because handover_photos has no protocol column.
    // The INNER JOIN drops rooms that have no photos.
    _stringBuilder.append("SELECT `handover_photos`.`id` AS `id`,`handover_photos`.`room_id` AS `room_id`,`handover_photos`.`file_name` AS `file_name`,`handover_photos`.`caption` AS `caption`,`handover_photos`.`created_at` AS `created_at`,_junction.`protocol_id` FROM `handover_rooms` AS _junction INNER JOIN `handover_photos` ON (_junction.`id` = `handover_photos`.`room_id`) WHERE _junction.`protocol_id` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Binding follows the map's index order, filling the IN placeholders 1 to n.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // The junction's protocol_id is the sixth selected column.
      val _itemKeyIndex: Int = 5
      // Photo fields are read by fixed position from the first five selected columns, in the order
      // of their aliases.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfRoomId: Int = 1
      val _columnIndexOfFileName: Int = 2
      val _columnIndexOfCaption: Int = 3
      val _columnIndexOfCreatedAt: Int = 4
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // Each photo goes into its protocol's list. Which room it belongs to stays visible only
        // through its roomId field.
        val _tmpRelation: MutableList<HandoverPhoto>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: HandoverPhoto
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpRoomId: Long
          _tmpRoomId = _stmt.getLong(_columnIndexOfRoomId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpCaption: String?
          if (_stmt.isNull(_columnIndexOfCaption)) {
            _tmpCaption = null
          } else {
            _tmpCaption = _stmt.getText(_columnIndexOfCaption)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item_1 = HandoverPhoto(_tmpId,_tmpRoomId,_tmpFileName,_tmpCaption,_tmpCreatedAt)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns no type converter classes. The only non-primitive columns here are enums, which the
   * private converters in this class handle.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
