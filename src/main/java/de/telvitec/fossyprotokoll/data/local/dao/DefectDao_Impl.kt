/*
 * Implements the DefectDao contract on a Room database, converting rows of the `defects` table to
 * Defect objects and back. Writes use three statement adapters built once in init. Each adapter
 * binds a Defect's fields to positional parameters in a fixed column order, and each write runs
 * inside performSuspending. Reads either run once as suspend calls or become Flows through
 * createFlow, which reruns the query whenever a listed table changes. Queries returning
 * DefectWithEvents first collect defect ids, then load the matching `events` rows in one IN query
 * through the private helper, then rescan the defects and attach each id's event list.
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
import de.telvitec.fossyprotokoll.data.local.Converters
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.DefectStatus
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.relation.DefectWithEvents
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class DefectDao_Impl(
  __db: RoomDatabase,
) : DefectDao {
  /**
   * Database handle that every method opens its connections through. It is assigned in init from
   * the constructor argument of the same name.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance shared by all reads and writes. It turns DefectStatus into stored text
   * and back, and the two directions must stay inverse of each other or a row reads back with a
   * different status.
   */
  private val __converters: Converters = Converters()

  /**
   * Insert adapter for single Defect rows. Its SQL text and bind logic are fixed when init runs.
   */
  private val __insertAdapterOfDefect: EntityInsertAdapter<Defect>

  /**
   * Delete adapter. It binds only the entity's id, so no other field affects which row is removed.
   */
  private val __deleteAdapterOfDefect: EntityDeleteOrUpdateAdapter<Defect>

  /**
   * Update adapter that rewrites every column of the row matched by the entity's id.
   */
  private val __updateAdapterOfDefect: EntityDeleteOrUpdateAdapter<Defect>
  /**
   * Each adapter's bind positions must match the order of the `?` placeholders in its createQuery
   * text. Reordering either one without the other writes values into the wrong columns.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfDefect = object : EntityInsertAdapter<Defect>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. For example, a
      // Defect with id 0 may be stored as id 5, and insert returns 5. A nonzero id is stored as
      // given. OR ABORT makes a constraint violation, such as a duplicate id, fail the statement
      // and propagate to the caller.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `defects` (`id`,`rental_unit_id`,`landlord_id`,`defect_type_code`,`title`,`description`,`created_at`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Positions 1 to 8 follow the column list in the INSERT text, from `id` through `status`.
      protected override fun bind(statement: SQLiteStatement, entity: Defect) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.rentalUnitId)
        // A nullable landlord id is bound as SQL NULL rather than a number, so an absent landlord
        // stays distinguishable from any real id.
        val _tmpLandlordId: Long? = entity.landlordId
        if (_tmpLandlordId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpLandlordId)
        }
        statement.bindText(4, entity.defectTypeCode)
        statement.bindText(5, entity.title)
        // An absent description is stored as NULL, not as empty text.
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDescription)
        }
        statement.bindLong(7, entity.createdAt)
        // The status is stored as the converter's text form. Queries that filter on status must
        // bind the same form.
        statement.bindText(8, __converters.defectStatusToString(entity.status))
      }
    }
    this.__deleteAdapterOfDefect = object : EntityDeleteOrUpdateAdapter<Defect>() {
      // Deleting a Defect whose id matches no row affects zero rows and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `defects` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Defect) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDefect = object : EntityDeleteOrUpdateAdapter<Defect>() {
      // The SET clause also writes `id`, but the value comes from the same entity.id as the WHERE
      // key, so a row keeps its id. OR ABORT fails the statement on a constraint violation.
      protected override fun createQuery(): String = "UPDATE OR ABORT `defects` SET `id` = ?,`rental_unit_id` = ?,`landlord_id` = ?,`defect_type_code` = ?,`title` = ?,`description` = ?,`created_at` = ?,`status` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Defect) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.rentalUnitId)
        val _tmpLandlordId: Long? = entity.landlordId
        if (_tmpLandlordId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpLandlordId)
        }
        statement.bindText(4, entity.defectTypeCode)
        statement.bindText(5, entity.title)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDescription)
        }
        statement.bindLong(7, entity.createdAt)
        statement.bindText(8, __converters.defectStatusToString(entity.status))
        // Position 9 is the WHERE key. It is bound from the same id as position 1, which keeps the
        // update from moving the row to another id.
        statement.bindLong(9, entity.id)
      }
    }
  }

  /**
   * Runs as a writable transaction (read-only false, transaction true). Returns the rowid that
   * insertAndReturnId reports for the new row.
   */
  public override suspend fun insert(defect: Defect): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfDefect.insertAndReturnId(_connection, defect)
    _result
  }

  /**
   * Writable transaction that removes the row with the defect's id.
   */
  public override suspend fun delete(defect: Defect): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDefect.handle(_connection, defect)
  }

  /**
   * Writable transaction that overwrites all stored fields of the row with the defect's id from
   * the given object.
   */
  public override suspend fun update(defect: Defect): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDefect.handle(_connection, defect)
  }

  /**
   * One-shot read without a transaction. Returns null when no row has the given id.
   */
  public override suspend fun getById(id: Long): Defect? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM defects WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // Columns are resolved by name from `SELECT *`, so their physical order in the table does
      // not matter. A missing column makes getColumnIndexOrThrow throw before any row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
      val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
      val _columnIndexOfDefectTypeCode: Int = getColumnIndexOrThrow(_stmt, "defect_type_code")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _result: Defect?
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
        val _tmpDefectTypeCode: String
        _tmpDefectTypeCode = _stmt.getText(_columnIndexOfDefectTypeCode)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpDescription: String?
        if (_stmt.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        }
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpStatus: DefectStatus
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfStatus)
        // The stored text is mapped back to the enum. The outcome for text the converter does not
        // recognise depends on Converters.
        _tmpStatus = __converters.stringToDefectStatus(_tmp)
        // Arguments are positional and must follow Defect's constructor parameter order.
        _result = Defect(_tmpId,_tmpRentalUnitId,_tmpLandlordId,_tmpDefectTypeCode,_tmpTitle,_tmpDescription,_tmpCreatedAt,_tmpStatus)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * The Flow observes only the `defects` table. It re-emits after any change there and emits null
   * once the row no longer exists.
   */
  public override fun observeById(id: Long): Flow<Defect?> {
    val _sql: String = "SELECT * FROM defects WHERE id = ?"
    return createFlow(__db, false, arrayOf("defects")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
        val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
        val _columnIndexOfDefectTypeCode: Int = getColumnIndexOrThrow(_stmt, "defect_type_code")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: Defect?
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
          val _tmpDefectTypeCode: String
          _tmpDefectTypeCode = _stmt.getText(_columnIndexOfDefectTypeCode)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpStatus: DefectStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __converters.stringToDefectStatus(_tmp)
          _result = Defect(_tmpId,_tmpRentalUnitId,_tmpLandlordId,_tmpDefectTypeCode,_tmpTitle,_tmpDescription,_tmpCreatedAt,_tmpStatus)
        } else {
          _result = null
        }
        _result
      }
    }
  }

  /**
   * Emits every defect sorted by created_at, newest first, and an empty list when the table is
   * empty. Rows with equal created_at have no defined order.
   */
  public override fun observeAll(): Flow<List<Defect>> {
    val _sql: String = "SELECT * FROM defects ORDER BY created_at DESC"
    return createFlow(__db, false, arrayOf("defects")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
        val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
        val _columnIndexOfDefectTypeCode: Int = getColumnIndexOrThrow(_stmt, "defect_type_code")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<Defect> = mutableListOf()
        while (_stmt.step()) {
          val _item: Defect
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
          val _tmpDefectTypeCode: String
          _tmpDefectTypeCode = _stmt.getText(_columnIndexOfDefectTypeCode)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpStatus: DefectStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __converters.stringToDefectStatus(_tmp)
          _item = Defect(_tmpId,_tmpRentalUnitId,_tmpLandlordId,_tmpDefectTypeCode,_tmpTitle,_tmpDescription,_tmpCreatedAt,_tmpStatus)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * trimMargin strips the `|` margins. The remaining blank lines and spaces do not change the
   * SQL's meaning.
   */
  public override fun observeByRentalUnit(rentalUnitId: Long): Flow<List<Defect>> {
    val _sql: String = """
        |
        |        SELECT * FROM defects
        |        WHERE rental_unit_id = ?
        |        ORDER BY created_at DESC
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("defects")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rentalUnitId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
        val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
        val _columnIndexOfDefectTypeCode: Int = getColumnIndexOrThrow(_stmt, "defect_type_code")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<Defect> = mutableListOf()
        while (_stmt.step()) {
          val _item: Defect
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
          val _tmpDefectTypeCode: String
          _tmpDefectTypeCode = _stmt.getText(_columnIndexOfDefectTypeCode)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpStatus: DefectStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __converters.stringToDefectStatus(_tmp)
          _item = Defect(_tmpId,_tmpRentalUnitId,_tmpLandlordId,_tmpDefectTypeCode,_tmpTitle,_tmpDescription,_tmpCreatedAt,_tmpStatus)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Both filters must match. A rental unit with no defects in the requested status yields an empty
   * list.
   */
  public override fun observeByRentalUnitAndStatus(rentalUnitId: Long, status: DefectStatus):
      Flow<List<Defect>> {
    val _sql: String = """
        |
        |        SELECT * FROM defects
        |        WHERE rental_unit_id = ? AND status = ?
        |        ORDER BY created_at DESC
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("defects")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rentalUnitId)
        _argIndex = 2
        // The status is bound through the same converter used on insert, so it compares against
        // the stored text form.
        _stmt.bindText(_argIndex, __converters.defectStatusToString(status))
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
        val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
        val _columnIndexOfDefectTypeCode: Int = getColumnIndexOrThrow(_stmt, "defect_type_code")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<Defect> = mutableListOf()
        while (_stmt.step()) {
          val _item: Defect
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
          val _tmpDefectTypeCode: String
          _tmpDefectTypeCode = _stmt.getText(_columnIndexOfDefectTypeCode)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpStatus: DefectStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __converters.stringToDefectStatus(_tmp)
          _item = Defect(_tmpId,_tmpRentalUnitId,_tmpLandlordId,_tmpDefectTypeCode,_tmpTitle,_tmpDescription,_tmpCreatedAt,_tmpStatus)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Read-only but inside a transaction, so the defect row and its events come from one consistent
   * snapshot.
   */
  public override suspend fun getWithEvents(id: Long): DefectWithEvents? = performSuspending(__db, true, true) { _connection ->
    val _sql: String = "SELECT * FROM defects WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
      val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
      val _columnIndexOfDefectTypeCode: Int = getColumnIndexOrThrow(_stmt, "defect_type_code")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      // Maps each defect id to an initially empty event list, which the helper fills in place.
      val _collectionevents: LongSparseArray<MutableList<Event>> = LongSparseArray()
      // The first pass only collects ids. The containsKey guard keeps a repeated id from replacing
      // a list already in the map.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_columnIndexOfId)
        if (!_collectionevents.containsKey(_tmpKey)) {
          _collectionevents.put(_tmpKey, mutableListOf())
        }
      }
      // reset rewinds the statement so the second pass reads the same rows again. The bound id
      // remains in place.
      _stmt.reset()
      // Must run between the two passes. The second pass expects every id's list to be already
      // filled.
      __fetchRelationshipeventsAsdeTelvitecFossyprotokollDataLocalEntityEvent(_connection,
          _collectionevents)
      val _result: DefectWithEvents?
      if (_stmt.step()) {
        val _tmpDefect: Defect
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
        val _tmpDefectTypeCode: String
        _tmpDefectTypeCode = _stmt.getText(_columnIndexOfDefectTypeCode)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpDescription: String?
        if (_stmt.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        }
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
        val _tmpStatus: DefectStatus
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfStatus)
        _tmpStatus = __converters.stringToDefectStatus(_tmp)
        _tmpDefect = Defect(_tmpId,_tmpRentalUnitId,_tmpLandlordId,_tmpDefectTypeCode,_tmpTitle,_tmpDescription,_tmpCreatedAt,_tmpStatus)
        val _tmpEventsCollection: MutableList<Event>
        val _tmpKey_1: Long
        _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
        // Every id seen in the second pass was put into the map during the first, so this error
        // only fires if the two passes see different ids.
        _tmpEventsCollection = _collectionevents.get(_tmpKey_1) ?: error("Required value was null.")
        // A defect with no events gets an empty list, not null.
        _result = DefectWithEvents(_tmpDefect,_tmpEventsCollection)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Runs in a transaction and observes both `events` and `defects`, so adding, changing or
   * removing an event for this defect also re-emits the value.
   */
  public override fun observeWithEvents(id: Long): Flow<DefectWithEvents?> {
    val _sql: String = "SELECT * FROM defects WHERE id = ?"
    return createFlow(__db, true, arrayOf("events", "defects")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
        val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
        val _columnIndexOfDefectTypeCode: Int = getColumnIndexOrThrow(_stmt, "defect_type_code")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _collectionevents: LongSparseArray<MutableList<Event>> = LongSparseArray()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionevents.containsKey(_tmpKey)) {
            _collectionevents.put(_tmpKey, mutableListOf())
          }
        }
        _stmt.reset()
        __fetchRelationshipeventsAsdeTelvitecFossyprotokollDataLocalEntityEvent(_connection,
            _collectionevents)
        val _result: DefectWithEvents?
        if (_stmt.step()) {
          val _tmpDefect: Defect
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
          val _tmpDefectTypeCode: String
          _tmpDefectTypeCode = _stmt.getText(_columnIndexOfDefectTypeCode)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpStatus: DefectStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __converters.stringToDefectStatus(_tmp)
          _tmpDefect = Defect(_tmpId,_tmpRentalUnitId,_tmpLandlordId,_tmpDefectTypeCode,_tmpTitle,_tmpDescription,_tmpCreatedAt,_tmpStatus)
          val _tmpEventsCollection: MutableList<Event>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          _tmpEventsCollection = _collectionevents.get(_tmpKey_1) ?: error("Required value was null.")
          _result = DefectWithEvents(_tmpDefect,_tmpEventsCollection)
        } else {
          _result = null
        }
        _result
      }
    }
  }

  /**
   * All defects of one rental unit, each with its events, newest defect first. For example, three
   * defects with ids 4, 7 and 9 lead to a single events query with three placeholders, not one
   * query per defect.
   */
  public override fun observeAllWithEvents(rentalUnitId: Long): Flow<List<DefectWithEvents>> {
    val _sql: String = """
        |
        |        SELECT * FROM defects
        |        WHERE rental_unit_id = ?
        |        ORDER BY created_at DESC
        |        
        """.trimMargin()
    return createFlow(__db, true, arrayOf("events", "defects")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rentalUnitId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRentalUnitId: Int = getColumnIndexOrThrow(_stmt, "rental_unit_id")
        val _columnIndexOfLandlordId: Int = getColumnIndexOrThrow(_stmt, "landlord_id")
        val _columnIndexOfDefectTypeCode: Int = getColumnIndexOrThrow(_stmt, "defect_type_code")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _collectionevents: LongSparseArray<MutableList<Event>> = LongSparseArray()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionevents.containsKey(_tmpKey)) {
            _collectionevents.put(_tmpKey, mutableListOf())
          }
        }
        _stmt.reset()
        __fetchRelationshipeventsAsdeTelvitecFossyprotokollDataLocalEntityEvent(_connection,
            _collectionevents)
        // Rows are rescanned in the ORDER BY created_at DESC order, so the list keeps the query's
        // sort.
        val _result: MutableList<DefectWithEvents> = mutableListOf()
        while (_stmt.step()) {
          val _item: DefectWithEvents
          val _tmpDefect: Defect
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
          val _tmpDefectTypeCode: String
          _tmpDefectTypeCode = _stmt.getText(_columnIndexOfDefectTypeCode)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpStatus: DefectStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __converters.stringToDefectStatus(_tmp)
          _tmpDefect = Defect(_tmpId,_tmpRentalUnitId,_tmpLandlordId,_tmpDefectTypeCode,_tmpTitle,_tmpDescription,_tmpCreatedAt,_tmpStatus)
          val _tmpEventsCollection: MutableList<Event>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          _tmpEventsCollection = _collectionevents.get(_tmpKey_1) ?: error("Required value was null.")
          _item = DefectWithEvents(_tmpDefect,_tmpEventsCollection)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Updates only the status column. An id with no row changes nothing and raises no error. The
   * single step executes the statement.
   */
  public override suspend fun updateStatus(id: Long, status: DefectStatus): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE defects SET status = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, __converters.defectStatusToString(status))
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Passing null clears the landlord by storing SQL NULL. Every other column is left unchanged.
   */
  public override suspend fun updateLandlord(id: Long, landlordId: Long?): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE defects SET landlord_id = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      if (landlordId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, landlordId)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Fills the lists in the map in place, using its keys as defect ids. It returns nothing, so
   * callers must read their results from the map they passed in.
   */
  private fun __fetchRelationshipeventsAsdeTelvitecFossyprotokollDataLocalEntityEvent(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<Event>>) {
    // An empty map returns at once. This skips the query entirely and avoids building an `IN ()`
    // clause with no placeholders.
    if (_map.isEmpty()) {
      return
    }
    // Large key sets are split into chunks to stay below SQLite's bound-variable limit
    if (_map.size() > 999) {
      // The library splits the map into smaller maps and calls back into this method for each one.
      // Each smaller map is small enough to take the direct path below, and all of them still
      // share the original list objects.
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipeventsAsdeTelvitecFossyprotokollDataLocalEntityEvent(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The explicit column list fixes the result positions used by the constant indices further
    // down.
    _stringBuilder.append("SELECT `id`,`defect_id`,`start_timestamp`,`end_timestamp`,`summary`,`category`,`affected_room`,`severity`,`impact`,`witnesses`,`notes` FROM `events` WHERE `defect_id` IN (")
    val _inputSize: Int = _map.size()
    // appendPlaceholders writes one `?` per key, separated by commas. For example, three keys give
    // `IN (?,?,?)`.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Placeholders are bound in the map's key order. For an IN list, that order does not affect
    // which rows match.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    // The finally block closes the statement on every exit, including the early return and any
    // thrown exception.
    try {
      // getColumnIndex returns -1 when the column is absent. In that case the method returns and
      // every list stays empty.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "defect_id")
      if (_itemKeyIndex == -1) {
        return
      }
      // These fixed indices mirror the SELECT column order above. Reordering or inserting a column
      // there requires updating them together.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfDefectId: Int = 1
      val _columnIndexOfStartTimestamp: Int = 2
      val _columnIndexOfEndTimestamp: Int = 3
      val _columnIndexOfSummary: Int = 4
      val _columnIndexOfCategory: Int = 5
      val _columnIndexOfAffectedRoom: Int = 6
      val _columnIndexOfSeverity: Int = 7
      val _columnIndexOfImpact: Int = 8
      val _columnIndexOfWitnesses: Int = 9
      val _columnIndexOfNotes: Int = 10
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // Rows whose defect_id is not a key in the map are skipped.
        val _tmpRelation: MutableList<Event>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: Event
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDefectId: Long
          _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
          val _tmpStartTimestamp: Long
          _tmpStartTimestamp = _stmt.getLong(_columnIndexOfStartTimestamp)
          val _tmpEndTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfEndTimestamp)) {
            _tmpEndTimestamp = null
          } else {
            _tmpEndTimestamp = _stmt.getLong(_columnIndexOfEndTimestamp)
          }
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpCategory: String?
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          }
          val _tmpAffectedRoom: String?
          if (_stmt.isNull(_columnIndexOfAffectedRoom)) {
            _tmpAffectedRoom = null
          } else {
            _tmpAffectedRoom = _stmt.getText(_columnIndexOfAffectedRoom)
          }
          val _tmpSeverity: Int?
          if (_stmt.isNull(_columnIndexOfSeverity)) {
            _tmpSeverity = null
          } else {
            // The integer is read as Long and narrowed with toInt. A stored value outside the Int
            // range wraps around instead of failing.
            _tmpSeverity = _stmt.getLong(_columnIndexOfSeverity).toInt()
          }
          val _tmpImpact: String?
          if (_stmt.isNull(_columnIndexOfImpact)) {
            _tmpImpact = null
          } else {
            _tmpImpact = _stmt.getText(_columnIndexOfImpact)
          }
          val _tmpWitnesses: String?
          if (_stmt.isNull(_columnIndexOfWitnesses)) {
            _tmpWitnesses = null
          } else {
            _tmpWitnesses = _stmt.getText(_columnIndexOfWitnesses)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          // Arguments are positional and must follow Event's constructor parameter order.
          _item_1 = Event(_tmpId,_tmpDefectId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSummary,_tmpCategory,_tmpAffectedRoom,_tmpSeverity,_tmpImpact,_tmpWitnesses,_tmpNotes)
          // Appends to the list object held in the caller's map. Without an ORDER BY, the events'
          // order within a list is not defined.
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no converter instance has to be supplied from outside. The class
     * creates its own Converters directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
