/*
 * Stores and reads the events recorded for a defect, using the Room database passed in. Three
 * adapters built in the init block hold the insert, delete and update statements, and each binds
 * the eleven Event fields to fixed placeholder positions. The write methods run these adapters in
 * a write transaction. Read methods select by defect, by defect and start-time range, or by id, or
 * count the events of one defect, and they map each row back to an Event with NULL columns
 * becoming null fields. The observe methods return Flows that run their query again after writes
 * to the events table, while the get methods query once.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import de.telvitec.fossyprotokoll.data.local.entity.Event
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Room DAO for the `events` table. The SQL strings, column names and bind positions here must
 * match the `Event` entity and the schema in `MietmaengelDatabase_Impl`.
 */
@Suppress("UNCHECKED_CAST")
public class EventDao_Impl(
  __db: RoomDatabase,
) : EventDao {
  /**
   * Gives all methods their connections and transactions, and drives the change tracking behind
   * both Flows.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert and insertAll.
   */
  private val __insertAdapterOfEvent: EntityInsertAdapter<Event>

  /**
   * The delete and update adapters below both find the row by id alone.
   */
  private val __deleteAdapterOfEvent: EntityDeleteOrUpdateAdapter<Event>

  private val __updateAdapterOfEvent: EntityDeleteOrUpdateAdapter<Event>
  init {
    this.__db = __db
    // Positions 1 to 11 in bind follow the column order in the SQL. Adding a field to Event means
    // changing the column list, the VALUES list and every bind index together, both here and in
    // the update adapter. With ABORT, a non-zero id that already exists fails with a constraint
    // error instead of overwriting the row.
    this.__insertAdapterOfEvent = object : EntityInsertAdapter<Event>() {
      // An id of 0 becomes NULL through `nullif`, so SQLite assigns a fresh rowid.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `events` (`id`,`defect_id`,`start_timestamp`,`end_timestamp`,`summary`,`category`,`affected_room`,`severity`,`impact`,`witnesses`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Event) {
        // The id is bound as given. With 0, nullif turns it into NULL and SQLite picks the next
        // rowid, while for example 42 is stored as 42 if no row has that id yet.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.defectId)
        statement.bindLong(3, entity.startTimestamp)
        // Optional fields are bound as SQL NULL when null, so the readers' isNull checks map them
        // back to null rather than to 0 or an empty string.
        val _tmpEndTimestamp: Long? = entity.endTimestamp
        if (_tmpEndTimestamp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpEndTimestamp)
        }
        // summary has no null branch because Event requires it.
        statement.bindText(5, entity.summary)
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCategory)
        }
        val _tmpAffectedRoom: String? = entity.affectedRoom
        if (_tmpAffectedRoom == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpAffectedRoom)
        }
        // severity is widened to Long for binding and narrowed back with toInt when read, so any
        // Int value survives the round trip.
        val _tmpSeverity: Int? = entity.severity
        if (_tmpSeverity == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpSeverity.toLong())
        }
        val _tmpImpact: String? = entity.impact
        if (_tmpImpact == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpImpact)
        }
        val _tmpWitnesses: String? = entity.witnesses
        if (_tmpWitnesses == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpWitnesses)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpNotes)
        }
      }
    }
    // Matches only by id; the other fields of the passed Event are ignored, and an unknown id
    // deletes nothing.
    this.__deleteAdapterOfEvent = object : EntityDeleteOrUpdateAdapter<Event>() {
      // Photos linked to this event and its protocol links are removed by cascade.
      protected override fun createQuery(): String = "DELETE FROM `events` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Event) {
        statement.bindLong(1, entity.id)
      }
    }
    // Rewrites every column of the row with this id, including defect_id, so changing defectId
    // moves the event to another defect. An Event whose id matches no row, such as a new one with
    // id 0, changes nothing and does not throw.
    this.__updateAdapterOfEvent = object : EntityDeleteOrUpdateAdapter<Event>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `events` SET `id` = ?,`defect_id` = ?,`start_timestamp` = ?,`end_timestamp` = ?,`summary` = ?,`category` = ?,`affected_room` = ?,`severity` = ?,`impact` = ?,`witnesses` = ?,`notes` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Event) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.defectId)
        statement.bindLong(3, entity.startTimestamp)
        val _tmpEndTimestamp: Long? = entity.endTimestamp
        if (_tmpEndTimestamp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpEndTimestamp)
        }
        statement.bindText(5, entity.summary)
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCategory)
        }
        val _tmpAffectedRoom: String? = entity.affectedRoom
        if (_tmpAffectedRoom == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpAffectedRoom)
        }
        val _tmpSeverity: Int? = entity.severity
        if (_tmpSeverity == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpSeverity.toLong())
        }
        val _tmpImpact: String? = entity.impact
        if (_tmpImpact == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpImpact)
        }
        val _tmpWitnesses: String? = entity.witnesses
        if (_tmpWitnesses == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpWitnesses)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpNotes)
        }
        // The 12th placeholder is the WHERE id and is filled from the same field as the 1st, so an
        // update never changes an event's id.
        statement.bindLong(12, entity.id)
      }
    }
  }

  /**
   * Returns the rowid of the new row, which is the event's id. For an Event with id 0 this is the
   * value SQLite assigned, and this method does not write it back into the passed Event.
   */
  public override suspend fun insert(event: Event): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfEvent.insertAndReturnId(_connection, event)
    _result
  }

  public override suspend fun delete(event: Event): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfEvent.handle(_connection, event)
  }

  public override suspend fun update(event: Event): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfEvent.handle(_connection, event)
  }

  /**
   * All events go in one transaction, and the ids come back in the order of the list.
   */
  public override suspend fun insertAll(events: List<Event>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfEvent.insertAndReturnIdsList(_connection, events)
    // Holds one id per input event, so it has as many entries as the list; an empty list gives an
    // empty result. If any insert aborts, the exception leaves the transaction and none of the
    // list is kept.
    _result
  }

  /**
   * Emits the events of one defect sorted by start time, first when collected and again after each
   * write to the events table, including writes that touch only other defects. Events with the
   * same start time have no fixed order between them, and an unknown defectId gives an empty list.
   */
  public override fun observeByDefect(defectId: Long): Flow<List<Event>> {
    val _sql: String = "SELECT * FROM events WHERE defect_id = ? ORDER BY start_timestamp ASC"
    // use closes the prepared statement when the block ends, even if reading a row throws.
    return createFlow(__db, false, arrayOf("events")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, defectId)
        // Columns are found by name rather than by position, so SELECT * keeps working whatever
        // the table's column order is. If a name here stops matching the schema, the lookup
        // throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
        val _columnIndexOfStartTimestamp: Int = getColumnIndexOrThrow(_stmt, "start_timestamp")
        val _columnIndexOfEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "end_timestamp")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAffectedRoom: Int = getColumnIndexOrThrow(_stmt, "affected_room")
        val _columnIndexOfSeverity: Int = getColumnIndexOrThrow(_stmt, "severity")
        val _columnIndexOfImpact: Int = getColumnIndexOrThrow(_stmt, "impact")
        val _columnIndexOfWitnesses: Int = getColumnIndexOrThrow(_stmt, "witnesses")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<Event> = mutableListOf()
        while (_stmt.step()) {
          val _item: Event
          val _tmpId: Long
          // id, defect_id, start_timestamp and summary are read without a NULL check because the
          // matching Event fields are non-null; the optional columns below go through isNull
          // first.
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
            // Stored as a 64-bit integer and narrowed to Int here.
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
          // The argument order must match Event's constructor: id, defectId, startTimestamp,
          // endTimestamp, summary, category, affectedRoom, severity, impact, witnesses, notes.
          _item = Event(_tmpId,_tmpDefectId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSummary,_tmpCategory,_tmpAffectedRoom,_tmpSeverity,_tmpImpact,_tmpWitnesses,_tmpNotes)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Uses the same query and row mapping as observeByDefect, but runs once as a read-only call
   * without a transaction and returns the list as it stands at that moment.
   */
  public override suspend fun getByDefect(defectId: Long): List<Event> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM events WHERE defect_id = ? ORDER BY start_timestamp ASC"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, defectId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
      val _columnIndexOfStartTimestamp: Int = getColumnIndexOrThrow(_stmt, "start_timestamp")
      val _columnIndexOfEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "end_timestamp")
      val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
      val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
      val _columnIndexOfAffectedRoom: Int = getColumnIndexOrThrow(_stmt, "affected_room")
      val _columnIndexOfSeverity: Int = getColumnIndexOrThrow(_stmt, "severity")
      val _columnIndexOfImpact: Int = getColumnIndexOrThrow(_stmt, "impact")
      val _columnIndexOfWitnesses: Int = getColumnIndexOrThrow(_stmt, "witnesses")
      val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
      val _result: MutableList<Event> = mutableListOf()
      while (_stmt.step()) {
        val _item: Event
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
        _item = Event(_tmpId,_tmpDefectId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSummary,_tmpCategory,_tmpAffectedRoom,_tmpSeverity,_tmpImpact,_tmpWitnesses,_tmpNotes)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * An event falls in the range by its start time; both bounds are inclusive.
   */
  public override suspend fun getByDefectInRange(defectId: Long, fromTimestamp: Long, toTimestamp: Long): List<Event> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM events WHERE defect_id = ? AND start_timestamp >= ? AND start_timestamp <= ? ORDER BY start_timestamp ASC"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // With fromTimestamp 1000 and toTimestamp 2000, events starting at 1000 or 2000 are
      // included. An event starting at 900 and ending at 1500 is left out, since end_timestamp is
      // not checked. If fromTimestamp is greater than toTimestamp, the list is empty.
      _stmt.bindLong(_argIndex, defectId)
      // Placeholders are numbered from 1 in the order they appear in the SQL: defect, lower bound,
      // upper bound.
      _argIndex = 2
      _stmt.bindLong(_argIndex, fromTimestamp)
      _argIndex = 3
      _stmt.bindLong(_argIndex, toTimestamp)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
      val _columnIndexOfStartTimestamp: Int = getColumnIndexOrThrow(_stmt, "start_timestamp")
      val _columnIndexOfEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "end_timestamp")
      val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
      val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
      val _columnIndexOfAffectedRoom: Int = getColumnIndexOrThrow(_stmt, "affected_room")
      val _columnIndexOfSeverity: Int = getColumnIndexOrThrow(_stmt, "severity")
      val _columnIndexOfImpact: Int = getColumnIndexOrThrow(_stmt, "impact")
      val _columnIndexOfWitnesses: Int = getColumnIndexOrThrow(_stmt, "witnesses")
      val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
      val _result: MutableList<Event> = mutableListOf()
      while (_stmt.step()) {
        val _item: Event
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
        _item = Event(_tmpId,_tmpDefectId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSummary,_tmpCategory,_tmpAffectedRoom,_tmpSeverity,_tmpImpact,_tmpWitnesses,_tmpNotes)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * A defect with no events yields 0. Like observeByDefect, the Flow recounts after any write to
   * the events table, even one that touches only other defects.
   */
  public override fun observeCountByDefect(defectId: Long): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM events WHERE defect_id = ?"
    return createFlow(__db, false, arrayOf("events")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, defectId)
        val _result: Int
        // COUNT(*) always yields exactly one row.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read from column index 0 and narrowed from Long to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type <kotlin.Int>.")
        }
        _result
      }
    }
  }

  /**
   * Returns null when no event has this id; id is the key, so at most one row can match.
   */
  public override suspend fun getById(id: Long): Event? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM events WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // An id of 0 finds no row here, because inserts turn 0 into a fresh id.
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
      val _columnIndexOfStartTimestamp: Int = getColumnIndexOrThrow(_stmt, "start_timestamp")
      val _columnIndexOfEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "end_timestamp")
      val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
      val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
      val _columnIndexOfAffectedRoom: Int = getColumnIndexOrThrow(_stmt, "affected_room")
      val _columnIndexOfSeverity: Int = getColumnIndexOrThrow(_stmt, "severity")
      val _columnIndexOfImpact: Int = getColumnIndexOrThrow(_stmt, "impact")
      val _columnIndexOfWitnesses: Int = getColumnIndexOrThrow(_stmt, "witnesses")
      val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
      val _result: Event?
      if (_stmt.step()) {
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
        _result = Event(_tmpId,_tmpDefectId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSummary,_tmpCategory,_tmpAffectedRoom,_tmpSeverity,_tmpImpact,_tmpWitnesses,_tmpNotes)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Removes every event of the defect with one statement inside a write transaction. A defect with
   * no events deletes nothing and raises no error. Unlike delete, it needs no Event objects.
   */
  public override suspend fun deleteByDefect(defectId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM events WHERE defect_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, defectId)
      // A single step runs the DELETE, which returns no rows.
      _stmt.step()
    }
  }

  /**
   * Returns no converter classes, because every column maps straight to Long, Int or String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
