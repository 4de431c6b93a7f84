/*
 * Maps Photo objects to and from rows of the photos table through Room and the SQLite driver.
 * Three statement adapters are built once in init and handle insert, delete and update, and each
 * write runs through performSuspending in its own write transaction. The reads prepare their own
 * SELECT, look up column positions by name and build Photo objects row by row. The three observe
 * methods return Flows that createFlow re-runs whenever the photos table is written, so callers
 * get a fresh list after each change, while the get methods run once on a read-only connection.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import de.telvitec.fossyprotokoll.data.local.entity.Photo
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Room DAO for the `photos` table. A photo row always names its defect and, when it belongs to an
 * event, that event in event_id. Only rows are handled here; the files stay with PhotoStorage.
 */
@Suppress("UNCHECKED_CAST")
public class PhotoDao_Impl(
  __db: RoomDatabase,
) : PhotoDao {
  /**
   * Every method uses this database; each call borrows a connection through performSuspending or
   * createFlow instead of holding one.
   */
  private val __db: RoomDatabase

  /**
   * Reused for every insert; its bind positions 1 to 6 must follow the column list in the INSERT
   * text.
   */
  private val __insertAdapterOfPhoto: EntityInsertAdapter<Photo>

  /**
   * Deletes by id alone, so only the id of the passed Photo decides which row goes; its other
   * fields are ignored.
   */
  private val __deleteAdapterOfPhoto: EntityDeleteOrUpdateAdapter<Photo>

  /**
   * Rewrites all six columns of the row whose id matches; position 7 repeats the id for the WHERE
   * clause.
   */
  private val __updateAdapterOfPhoto: EntityDeleteOrUpdateAdapter<Photo>
  init {
    this.__db = __db
    this.__insertAdapterOfPhoto = object : EntityInsertAdapter<Photo>() {
      // An id of 0 becomes NULL through `nullif`, so SQLite assigns a fresh rowid.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `photos` (`id`,`defect_id`,`event_id`,`file_name`,`caption`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Photo) {
        // A nonzero id is inserted as given, so inserting a Photo whose id already has a row makes
        // INSERT OR ABORT fail and throw instead of adding a copy.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.defectId)
        // Nullable columns need an explicit bindNull; a Photo without an event stores NULL in
        // event_id, which is the case observeDefectOnly selects.
        val _tmpEventId: Long? = entity.eventId
        if (_tmpEventId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpEventId)
        }
        statement.bindText(4, entity.fileName)
        // A missing caption is stored as NULL and comes back as null on every read below.
        val _tmpCaption: String? = entity.caption
        if (_tmpCaption == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpCaption)
        }
        // createdAt is stored as a raw Long and is the first sort key of every ordered read below.
        statement.bindLong(6, entity.createdAt)
      }
    }
    this.__deleteAdapterOfPhoto = object : EntityDeleteOrUpdateAdapter<Photo>() {
      protected override fun createQuery(): String = "DELETE FROM `photos` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Photo) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfPhoto = object : EntityDeleteOrUpdateAdapter<Photo>() {
      // If no row has the given id, UPDATE OR ABORT changes nothing and raises no error, so
      // updating a Photo that still has id 0 has no effect.
      protected override fun createQuery(): String = "UPDATE OR ABORT `photos` SET `id` = ?,`defect_id` = ?,`event_id` = ?,`file_name` = ?,`caption` = ?,`created_at` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Photo) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.defectId)
        val _tmpEventId: Long? = entity.eventId
        if (_tmpEventId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpEventId)
        }
        statement.bindText(4, entity.fileName)
        val _tmpCaption: String? = entity.caption
        if (_tmpCaption == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpCaption)
        }
        statement.bindLong(6, entity.createdAt)
        // This is the same value as position 1, so the SET leaves the key unchanged and only the
        // other five columns can differ.
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Runs with read-only false and transaction true, so the insert gets its own write transaction.
   * The returned Long is the stored row id, which is the id SQLite chose when the Photo came in
   * with id 0.
   */
  public override suspend fun insert(photo: Photo): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPhoto.insertAndReturnId(_connection, photo)
    _result
  }

  /**
   * handle reports how many rows it changed, but that count is dropped, so deleting a Photo whose
   * id has no row finishes without error.
   */
  public override suspend fun delete(photo: Photo): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPhoto.handle(_connection, photo)
  }

  /**
   * Whole-row update: defectId and eventId are rewritten too, so a changed eventId moves the photo
   * between the event list and the defect-only list.
   */
  public override suspend fun update(photo: Photo): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPhoto.handle(_connection, photo)
  }

  public override fun observeByDefect(defectId: Long): Flow<List<Photo>> {
    // Event photos carry the defect id as well, so this covers defect and event photos alike.
    val _sql: String = "SELECT * FROM photos WHERE defect_id = ? ORDER BY created_at ASC, id ASC"
    // createFlow watches the photos table named in the array and re-runs this block after any
    // write to it, so a change to another defect's photos also triggers a fresh query and
    // emission.
    return createFlow(__db, false, arrayOf("photos")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, defectId)
        // Positions are looked up by name because SELECT * returns columns in table order; a
        // renamed or dropped column makes getColumnIndexOrThrow throw here rather than read the
        // wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<Photo> = mutableListOf()
        // step returns false once the rows run out, so a defect with no photos yields an empty
        // list, never null.
        while (_stmt.step()) {
          val _item: Photo
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDefectId: Long
          _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
          // isNull is checked first so that a photo without an event keeps eventId as null instead
          // of a number.
          val _tmpEventId: Long?
          if (_stmt.isNull(_columnIndexOfEventId)) {
            _tmpEventId = null
          } else {
            _tmpEventId = _stmt.getLong(_columnIndexOfEventId)
          }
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
          // Constructor arguments are positional and must keep the order id, defectId, eventId,
          // fileName, caption, createdAt.
          _item = Photo(_tmpId,_tmpDefectId,_tmpEventId,_tmpFileName,_tmpCaption,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override fun observeByEvent(eventId: Long): Flow<List<Photo>> {
    // Rows arrive by created_at, with id breaking ties. For example, photos with created_at 1000
    // and id 9, created_at 1000 and id 4, and created_at 900 and id 12 come back in the id order
    // 12, 4, 9.
    val _sql: String = "SELECT * FROM photos WHERE event_id = ? ORDER BY created_at ASC, id ASC"
    return createFlow(__db, false, arrayOf("photos")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // Only rows whose event_id equals the bound id match; rows with a NULL event_id never
        // compare equal, so defect-only photos never appear here.
        _stmt.bindLong(_argIndex, eventId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<Photo> = mutableListOf()
        while (_stmt.step()) {
          val _item: Photo
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDefectId: Long
          _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
          val _tmpEventId: Long?
          if (_stmt.isNull(_columnIndexOfEventId)) {
            _tmpEventId = null
          } else {
            _tmpEventId = _stmt.getLong(_columnIndexOfEventId)
          }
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
          _item = Photo(_tmpId,_tmpDefectId,_tmpEventId,_tmpFileName,_tmpCaption,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override fun observeDefectOnly(defectId: Long): Flow<List<Photo>> {
    // IS NULL is needed because a comparison with NULL using = is never true in SQL. This keeps
    // the defect's own photos and leaves out those filed under one of its events.
    val _sql: String = "SELECT * FROM photos WHERE defect_id = ? AND event_id IS NULL ORDER BY created_at ASC, id ASC"
    return createFlow(__db, false, arrayOf("photos")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, defectId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
        val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<Photo> = mutableListOf()
        while (_stmt.step()) {
          val _item: Photo
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDefectId: Long
          _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
          val _tmpEventId: Long?
          if (_stmt.isNull(_columnIndexOfEventId)) {
            _tmpEventId = null
          } else {
            _tmpEventId = _stmt.getLong(_columnIndexOfEventId)
          }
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
          _item = Photo(_tmpId,_tmpDefectId,_tmpEventId,_tmpFileName,_tmpCaption,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Read-only and outside a transaction, since a single lookup writes nothing. Only the first row
   * is stepped to, so an unknown id gives null.
   */
  public override suspend fun getById(id: Long): Photo? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM photos WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
      val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
      val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
      val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
      val _result: Photo?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpDefectId: Long
        _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
        val _tmpEventId: Long?
        if (_stmt.isNull(_columnIndexOfEventId)) {
          _tmpEventId = null
        } else {
          _tmpEventId = _stmt.getLong(_columnIndexOfEventId)
        }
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
        _result = Photo(_tmpId,_tmpDefectId,_tmpEventId,_tmpFileName,_tmpCaption,_tmpCreatedAt)
      } else {
        // No row for the id, so null reaches the caller instead of an exception.
        _result = null
      }
      _result
    }
  }

  /**
   * One-shot counterpart of observeByDefect with the same filter and order, event photos included,
   * for callers that need the list once rather than as a stream.
   */
  public override suspend fun getByDefect(defectId: Long): List<Photo> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM photos WHERE defect_id = ? ORDER BY created_at ASC, id ASC"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, defectId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
      val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
      val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
      val _columnIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
      val _result: MutableList<Photo> = mutableListOf()
      while (_stmt.step()) {
        val _item: Photo
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpDefectId: Long
        _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
        val _tmpEventId: Long?
        if (_stmt.isNull(_columnIndexOfEventId)) {
          _tmpEventId = null
        } else {
          _tmpEventId = _stmt.getLong(_columnIndexOfEventId)
        }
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
        _item = Photo(_tmpId,_tmpDefectId,_tmpEventId,_tmpFileName,_tmpCaption,_tmpCreatedAt)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Only file_name is selected, so column index 0 is read directly without a name lookup. With no
   * ORDER BY the order is whatever SQLite returns, and duplicate names are kept.
   */
  public override suspend fun getAllFileNames(): List<String> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT file_name FROM photos"
    _connection.prepare(_sql).use { _stmt ->
      val _result: MutableList<String> = mutableListOf()
      while (_stmt.step()) {
        val _item: String
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      _result
    }
  }

  public companion object {
    /**
     * Empty because every column maps to Long or String, which bind and read directly without
     * TypeConverters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
