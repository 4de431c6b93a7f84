/*
 * Keeps the landlords known to the app in the Room database passed in. The init block builds
 * insert, delete and update adapters that bind the six Landlord fields by position, and the write
 * methods run them inside a write transaction. observeAll returns a Flow of all landlords sorted
 * by name, which runs again after each write to the landlords table. getById looks up one row
 * once. Both readers find columns by name and map a NULL email to null.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Room DAO for the `landlords` table. The SQL strings, column names and bind positions here must
 * match the `Landlord` entity and the schema in `MietmaengelDatabase_Impl`.
 */
@Suppress("UNCHECKED_CAST")
public class LandlordDao_Impl(
  __db: RoomDatabase,
) : LandlordDao {
  /**
   * Gives all methods their connections and transactions, and drives the change tracking behind
   * observeAll.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfLandlord: EntityInsertAdapter<Landlord>

  private val __deleteAdapterOfLandlord: EntityDeleteOrUpdateAdapter<Landlord>

  private val __updateAdapterOfLandlord: EntityDeleteOrUpdateAdapter<Landlord>
  init {
    this.__db = __db
    // The bind order is id, name, street, zip_code, city, email, matching the column list. With
    // ABORT, inserting a non-zero id that already exists throws instead of overwriting the row.
    this.__insertAdapterOfLandlord = object : EntityInsertAdapter<Landlord>() {
      // An id of 0 becomes NULL through `nullif`, so SQLite assigns a fresh rowid.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `landlords` (`id`,`name`,`street`,`zip_code`,`city`,`email`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Landlord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.street)
        // The zip code is bound as text, so a code starting with 0 keeps that leading digit.
        statement.bindText(4, entity.zipCode)
        statement.bindText(5, entity.city)
        // Email is the only optional field; null is stored as SQL NULL.
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEmail)
        }
      }
    }
    this.__deleteAdapterOfLandlord = object : EntityDeleteOrUpdateAdapter<Landlord>() {
      // Defects and handover protocols of this landlord keep their rows; their landlord_id is
      // set to NULL.
      protected override fun createQuery(): String = "DELETE FROM `landlords` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Landlord) {
        statement.bindLong(1, entity.id)
      }
    }
    // Rewrites all columns of the row with this id. A Landlord whose id matches no row, such as a
    // new one with id 0, changes nothing and does not throw.
    this.__updateAdapterOfLandlord = object : EntityDeleteOrUpdateAdapter<Landlord>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `landlords` SET `id` = ?,`name` = ?,`street` = ?,`zip_code` = ?,`city` = ?,`email` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Landlord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.street)
        statement.bindText(4, entity.zipCode)
        statement.bindText(5, entity.city)
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEmail)
        }
        // The 7th placeholder is the WHERE id and is filled from the same field as the 1st, so an
        // update never changes a landlord's id.
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Returns the new row's id. With id 0 this is the value SQLite assigned, and this method does
   * not write it back into the passed Landlord.
   */
  public override suspend fun insert(landlord: Landlord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLandlord.insertAndReturnId(_connection, landlord)
    _result
  }

  /**
   * Matches by id only; the other fields are ignored, and an unknown id deletes nothing.
   */
  public override suspend fun delete(landlord: Landlord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLandlord.handle(_connection, landlord)
  }

  public override suspend fun update(landlord: Landlord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLandlord.handle(_connection, landlord)
  }

  public override fun observeAll(): Flow<List<Landlord>> {
    // The table has no default flag, so landlords are ordered by name alone.
    val _sql: String = "SELECT * FROM landlords ORDER BY name ASC"
    // Emits when collected and again after each write to landlords. Landlords with equal names
    // have no fixed order between them, and an empty table gives an empty list.
    return createFlow(__db, false, arrayOf("landlords")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStreet: Int = getColumnIndexOrThrow(_stmt, "street")
        val _columnIndexOfZipCode: Int = getColumnIndexOrThrow(_stmt, "zip_code")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _result: MutableList<Landlord> = mutableListOf()
        while (_stmt.step()) {
          val _item: Landlord
          val _tmpId: Long
          // Only email is read through an isNull check; the other five columns map to non-null
          // Landlord fields.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStreet: String
          _tmpStreet = _stmt.getText(_columnIndexOfStreet)
          val _tmpZipCode: String
          _tmpZipCode = _stmt.getText(_columnIndexOfZipCode)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          _item = Landlord(_tmpId,_tmpName,_tmpStreet,_tmpZipCode,_tmpCity,_tmpEmail)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Read-only and without a transaction; returns null when no landlord has this id.
   */
  public override suspend fun getById(id: Long): Landlord? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM landlords WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfStreet: Int = getColumnIndexOrThrow(_stmt, "street")
      val _columnIndexOfZipCode: Int = getColumnIndexOrThrow(_stmt, "zip_code")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
      val _result: Landlord?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpStreet: String
        _tmpStreet = _stmt.getText(_columnIndexOfStreet)
        val _tmpZipCode: String
        _tmpZipCode = _stmt.getText(_columnIndexOfZipCode)
        val _tmpCity: String
        _tmpCity = _stmt.getText(_columnIndexOfCity)
        val _tmpEmail: String?
        if (_stmt.isNull(_columnIndexOfEmail)) {
          _tmpEmail = null
        } else {
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
        }
        _result = Landlord(_tmpId,_tmpName,_tmpStreet,_tmpZipCode,_tmpCity,_tmpEmail)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Returns no converter classes, because every column maps straight to Long or String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
