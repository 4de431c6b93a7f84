/*
 * Reads and writes defect types in SQLite through the Room database passed in at construction. The
 * init block builds one insert, one delete and one update adapter. Each adapter pairs a fixed SQL
 * statement with a bind function that fills its placeholders from a DefectType. The suspend write
 * methods run these adapters inside a write transaction. getByCode runs one read-only query, while
 * observeAll returns a Flow that runs its query again after writes to defect_types; both read
 * columns by name and turn a NULL description into null.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import de.telvitec.fossyprotokoll.data.local.entity.DefectType
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Room DAO for the `defect_types` table. The code is the primary key, so inserts use it as given
 * and REPLACE overwrites the row with the same code.
 */
@Suppress("UNCHECKED_CAST")
public class DefectTypeDao_Impl(
  __db: RoomDatabase,
) : DefectTypeDao {
  /**
   * Gives every method its connections and transactions, and drives the change tracking behind
   * observeAll.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfDefectType: EntityInsertAdapter<DefectType>

  private val __deleteAdapterOfDefectType: EntityDeleteOrUpdateAdapter<DefectType>

  private val __updateAdapterOfDefectType: EntityDeleteOrUpdateAdapter<DefectType>
  init {
    this.__db = __db
    // The bind order code, label, description must follow the column list in the SQL. REPLACE
    // removes the old row and inserts a new one, so re-inserting an existing code gives it a new
    // rowid, and that type moves to the end of the observeAll order.
    this.__insertAdapterOfDefectType = object : EntityInsertAdapter<DefectType>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `defect_types` (`code`,`label`,`description`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DefectType) {
        statement.bindText(1, entity.code)
        statement.bindText(2, entity.label)
        val _tmpDescription: String? = entity.description
        // A null description is stored as SQL NULL, not as an empty string, and both readers map
        // it back to null.
        if (_tmpDescription == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDescription)
        }
      }
    }
    this.__deleteAdapterOfDefectType = object : EntityDeleteOrUpdateAdapter<DefectType>() {
      // RESTRICT on defects.defect_type_code makes this fail while a defect uses the code.
      protected override fun createQuery(): String = "DELETE FROM `defect_types` WHERE `code` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DefectType) {
        statement.bindText(1, entity.code)
      }
    }
    // The code is bound both as the new value and in the WHERE clause, so an update can change
    // label and description but never the code. A DefectType whose code is not in the table
    // updates no row and raises no error.
    this.__updateAdapterOfDefectType = object : EntityDeleteOrUpdateAdapter<DefectType>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `defect_types` SET `code` = ?,`label` = ?,`description` = ? WHERE `code` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DefectType) {
        statement.bindText(1, entity.code)
        statement.bindText(2, entity.label)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDescription)
        }
        statement.bindText(4, entity.code)
      }
    }
  }

  /**
   * Runs in one write transaction, so the whole list is stored together. Because of REPLACE, a
   * code that appears twice in the list ends up with the values of its later entry; an empty list
   * writes nothing.
   */
  public override suspend fun insertAll(types: List<DefectType>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDefectType.insert(_connection, types)
  }

  public override suspend fun insert(type: DefectType): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDefectType.insert(_connection, type)
  }

  /**
   * Matches by code only, so the label and description of the passed object play no part.
   */
  public override suspend fun delete(type: DefectType): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDefectType.handle(_connection, type)
  }

  public override suspend fun update(type: DefectType): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDefectType.handle(_connection, type)
  }

  public override fun observeAll(): Flow<List<DefectType>> {
    // The table has no active flag or sort column. rowid keeps the order in which the types were
    // inserted, which for the seeded types is the order of DefaultDefectTypes.ALL.
    val _sql: String = "SELECT * FROM defect_types ORDER BY rowid ASC"
    // The Flow emits a list when collected and again after each write to defect_types.
    return createFlow(__db, false, arrayOf("defect_types")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: MutableList<DefectType> = mutableListOf()
        // Each row becomes one DefectType; an empty table gives an empty list, not null.
        while (_stmt.step()) {
          val _item: DefectType
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLabel: String
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          _item = DefectType(_tmpCode,_tmpLabel,_tmpDescription)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Read-only and without a transaction. Since code is the key, at most one row matches, and an
   * unknown code returns null.
   */
  public override suspend fun getByCode(code: String): DefectType? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM defect_types WHERE code = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, code)
      val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
      val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _result: DefectType?
      if (_stmt.step()) {
        val _tmpCode: String
        _tmpCode = _stmt.getText(_columnIndexOfCode)
        val _tmpLabel: String
        _tmpLabel = _stmt.getText(_columnIndexOfLabel)
        val _tmpDescription: String?
        if (_stmt.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        }
        _result = DefectType(_tmpCode,_tmpLabel,_tmpDescription)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Returns no converter classes, because every column here maps straight to a String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
