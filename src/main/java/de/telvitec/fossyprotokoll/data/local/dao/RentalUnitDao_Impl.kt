/*
 * Maps RentalUnit objects to rows of rental_units and back. Insert, update and delete run through
 * adapters built once in init, and each write runs inside its own write transaction from
 * performSuspending. getById reads once on a read-only connection, while observeAll and
 * observeByTenant return Flows that createFlow re-queries after any write to rental_units. Reads
 * locate columns by name and rebuild each RentalUnit in constructor order, with description as the
 * only nullable column.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Room DAO for the `rental_units` table. The SQL strings, column names and bind positions here
 * must match the `RentalUnit` entity and the schema in `MietmaengelDatabase_Impl`.
 */
@Suppress("UNCHECKED_CAST")
public class RentalUnitDao_Impl(
  __db: RoomDatabase,
) : RentalUnitDao {
  /**
   * All methods share this database; a connection is taken per call, not kept.
   */
  private val __db: RoomDatabase

  /**
   * Reused for every insert; binds positions 1 to 6 in the column order of its INSERT text.
   */
  private val __insertAdapterOfRentalUnit: EntityInsertAdapter<RentalUnit>

  /**
   * Only the id is bound, so the other fields of the passed unit play no part in which row is
   * deleted.
   */
  private val __deleteAdapterOfRentalUnit: EntityDeleteOrUpdateAdapter<RentalUnit>

  /**
   * Matches the row by the id at position 7 and rewrites all six columns.
   */
  private val __updateAdapterOfRentalUnit: EntityDeleteOrUpdateAdapter<RentalUnit>
  init {
    this.__db = __db
    this.__insertAdapterOfRentalUnit = object : EntityInsertAdapter<RentalUnit>() {
      // An id of 0 becomes NULL through `nullif`, so SQLite assigns a fresh rowid.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `rental_units` (`id`,`tenant_id`,`street`,`zip_code`,`city`,`description`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RentalUnit) {
        // A nonzero id is used as given, so inserting a unit that already has a row makes the
        // statement abort and throw.
        statement.bindLong(1, entity.id)
        // tenantId has no null case and nullif applies only to the id, so a tenantId of 0 is
        // stored as 0.
        statement.bindLong(2, entity.tenantId)
        statement.bindText(3, entity.street)
        statement.bindText(4, entity.zipCode)
        statement.bindText(5, entity.city)
        // description is the only nullable column and needs an explicit bindNull; street, zip code
        // and city are bound as text directly.
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDescription)
        }
      }
    }
    this.__deleteAdapterOfRentalUnit = object : EntityDeleteOrUpdateAdapter<RentalUnit>() {
      // Deleting a unit cascades to its defects and handover protocols.
      protected override fun createQuery(): String = "DELETE FROM `rental_units` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RentalUnit) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfRentalUnit = object : EntityDeleteOrUpdateAdapter<RentalUnit>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `rental_units` SET `id` = ?,`tenant_id` = ?,`street` = ?,`zip_code` = ?,`city` = ?,`description` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RentalUnit) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.tenantId)
        statement.bindText(3, entity.street)
        statement.bindText(4, entity.zipCode)
        statement.bindText(5, entity.city)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDescription)
        }
        // This repeats position 1, so the id itself never changes. A unit with no matching row
        // updates nothing and raises no error.
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Runs in its own write transaction and returns the stored row id, which is the one SQLite chose
   * when the unit's id was 0.
   */
  public override suspend fun insert(rentalUnit: RentalUnit): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfRentalUnit.insertAndReturnId(_connection, rentalUnit)
    _result
  }

  /**
   * The row count from handle is discarded, so deleting a unit whose id has no row finishes
   * quietly.
   */
  public override suspend fun delete(rentalUnit: RentalUnit): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfRentalUnit.handle(_connection, rentalUnit)
  }

  /**
   * Whole-row update: every field overwrites the stored values, including tenantId, so a changed
   * tenantId moves the unit to that tenant's list.
   */
  public override suspend fun update(rentalUnit: RentalUnit): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfRentalUnit.handle(_connection, rentalUnit)
  }

  public override fun observeAll(): Flow<List<RentalUnit>> {
    // The table has no default flag or access time, so units are ordered by street alone.
    val _sql: String = "SELECT * FROM rental_units ORDER BY street ASC"
    // createFlow re-runs this block after each write to rental_units and emits the newly built
    // list; an empty table gives an empty list.
    return createFlow(__db, false, arrayOf("rental_units")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        // Columns are resolved by name since SELECT * follows the table layout; a missing column
        // throws from getColumnIndexOrThrow.
        val _columnIndexOfTenantId: Int = getColumnIndexOrThrow(_stmt, "tenant_id")
        val _columnIndexOfStreet: Int = getColumnIndexOrThrow(_stmt, "street")
        val _columnIndexOfZipCode: Int = getColumnIndexOrThrow(_stmt, "zip_code")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: MutableList<RentalUnit> = mutableListOf()
        // Units on the same street have no second sort key, so their relative order is not fixed
        // between emissions.
        while (_stmt.step()) {
          val _item: RentalUnit
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTenantId: Long
          _tmpTenantId = _stmt.getLong(_columnIndexOfTenantId)
          val _tmpStreet: String
          _tmpStreet = _stmt.getText(_columnIndexOfStreet)
          val _tmpZipCode: String
          _tmpZipCode = _stmt.getText(_columnIndexOfZipCode)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          // Positional constructor arguments must keep the order id, tenantId, street, zipCode,
          // city, description.
          _item = RentalUnit(_tmpId,_tmpTenantId,_tmpStreet,_tmpZipCode,_tmpCity,_tmpDescription)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Read-only with no transaction. It steps once, so it returns the first row for the id, or null
   * when there is none.
   */
  public override suspend fun getById(id: Long): RentalUnit? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM rental_units WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTenantId: Int = getColumnIndexOrThrow(_stmt, "tenant_id")
      val _columnIndexOfStreet: Int = getColumnIndexOrThrow(_stmt, "street")
      val _columnIndexOfZipCode: Int = getColumnIndexOrThrow(_stmt, "zip_code")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _result: RentalUnit?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpTenantId: Long
        _tmpTenantId = _stmt.getLong(_columnIndexOfTenantId)
        val _tmpStreet: String
        _tmpStreet = _stmt.getText(_columnIndexOfStreet)
        val _tmpZipCode: String
        _tmpZipCode = _stmt.getText(_columnIndexOfZipCode)
        val _tmpCity: String
        _tmpCity = _stmt.getText(_columnIndexOfCity)
        val _tmpDescription: String?
        if (_stmt.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        }
        _result = RentalUnit(_tmpId,_tmpTenantId,_tmpStreet,_tmpZipCode,_tmpCity,_tmpDescription)
      } else {
        // An unknown id ends here with null rather than an exception.
        _result = null
      }
      _result
    }
  }

  public override fun observeByTenant(tenantId: Long): Flow<List<RentalUnit>> {
    // tenant_id is NOT NULL, so only the units of this tenant match.
    val _sql: String = "SELECT * FROM rental_units WHERE tenant_id = ? ORDER BY street ASC"
    // Watches the whole rental_units table, so writes to other tenants' units also re-run this
    // query.
    return createFlow(__db, false, arrayOf("rental_units")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // Binds the tenant id at position 1, the query's only placeholder.
        _stmt.bindLong(_argIndex, tenantId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTenantId: Int = getColumnIndexOrThrow(_stmt, "tenant_id")
        val _columnIndexOfStreet: Int = getColumnIndexOrThrow(_stmt, "street")
        val _columnIndexOfZipCode: Int = getColumnIndexOrThrow(_stmt, "zip_code")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: MutableList<RentalUnit> = mutableListOf()
        while (_stmt.step()) {
          val _item: RentalUnit
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTenantId: Long
          _tmpTenantId = _stmt.getLong(_columnIndexOfTenantId)
          val _tmpStreet: String
          _tmpStreet = _stmt.getText(_columnIndexOfStreet)
          val _tmpZipCode: String
          _tmpZipCode = _stmt.getText(_columnIndexOfZipCode)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          _item = RentalUnit(_tmpId,_tmpTenantId,_tmpStreet,_tmpZipCode,_tmpCity,_tmpDescription)
          _result.add(_item)
        }
        _result
      }
    }
  }

  public companion object {
    /**
     * Empty, because every column is a Long or String and needs no converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
