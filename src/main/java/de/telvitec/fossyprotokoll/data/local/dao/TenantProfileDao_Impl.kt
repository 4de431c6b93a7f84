/*
 * Maps TenantProfile objects, made of id, display name and a nullable email, to rows of
 * tenant_profiles and back. Writes go through three adapters created once in init, and each runs
 * via performSuspending in its own write transaction. getById reads once from a read-only
 * connection, and observeAll returns a Flow that createFlow re-queries after each write to the
 * table. Reads look up column positions by name and rebuild profiles in constructor order.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Room DAO for the `tenant_profiles` table. The SQL strings, column names and bind positions here
 * must match the `TenantProfile` entity and the schema in `MietmaengelDatabase_Impl`.
 */
@Suppress("UNCHECKED_CAST")
public class TenantProfileDao_Impl(
  __db: RoomDatabase,
) : TenantProfileDao {
  /**
   * Shared by all methods; each call borrows its own connection.
   */
  private val __db: RoomDatabase

  /**
   * Binds three positions in the order of its INSERT column list.
   */
  private val __insertAdapterOfTenantProfile: EntityInsertAdapter<TenantProfile>

  /**
   * Only the id is bound, so only that field of the passed profile selects the row.
   */
  private val __deleteAdapterOfTenantProfile: EntityDeleteOrUpdateAdapter<TenantProfile>

  private val __updateAdapterOfTenantProfile: EntityDeleteOrUpdateAdapter<TenantProfile>
  init {
    this.__db = __db
    this.__insertAdapterOfTenantProfile = object : EntityInsertAdapter<TenantProfile>() {
      // An id of 0 becomes NULL through `nullif`, so SQLite assigns a fresh rowid.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `tenant_profiles` (`id`,`display_name`,`email`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TenantProfile) {
        // A nonzero id is kept as given, so inserting an already saved profile again aborts and
        // throws.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.displayName)
        // email may be null and is then bound with bindNull, while display_name is always bound as
        // text.
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpEmail)
        }
      }
    }
    this.__deleteAdapterOfTenantProfile = object : EntityDeleteOrUpdateAdapter<TenantProfile>() {
      // Deleting a profile cascades to its rental units and everything below them.
      protected override fun createQuery(): String = "DELETE FROM `tenant_profiles` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TenantProfile) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfTenantProfile = object : EntityDeleteOrUpdateAdapter<TenantProfile>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `tenant_profiles` SET `id` = ?,`display_name` = ?,`email` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TenantProfile) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.displayName)
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpEmail)
        }
        // This is the same id as position 1, so the key stays put. An id with no row updates
        // nothing and throws nothing.
        statement.bindLong(4, entity.id)
      }
    }
  }

  /**
   * Runs in its own write transaction and returns the stored row id, which is the one SQLite chose
   * when profile.id was 0.
   */
  public override suspend fun insert(profile: TenantProfile): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTenantProfile.insertAndReturnId(_connection, profile)
    _result
  }

  /**
   * The row count from handle is dropped, so deleting an unknown id does nothing and reports
   * nothing.
   */
  public override suspend fun delete(profile: TenantProfile): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTenantProfile.handle(_connection, profile)
  }

  public override suspend fun update(profile: TenantProfile): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTenantProfile.handle(_connection, profile)
  }

  public override fun observeAll(): Flow<List<TenantProfile>> {
    // The table has no default flag, so the list is ordered by name alone.
    val _sql: String = "SELECT * FROM tenant_profiles ORDER BY display_name ASC"
    // Re-run by createFlow after each write to tenant_profiles, emitting a new list each time.
    // Profiles with equal names have no tie-breaker, so their order may vary.
    return createFlow(__db, false, arrayOf("tenant_profiles")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        // Positions come from column names since SELECT * follows the table layout; a missing
        // column throws here.
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "display_name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _result: MutableList<TenantProfile> = mutableListOf()
        while (_stmt.step()) {
          val _item: TenantProfile
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          // isNull is checked first so that a missing email stays null rather than being read as
          // text.
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          // Positional arguments must keep the order id, displayName, email.
          _item = TenantProfile(_tmpId,_tmpDisplayName,_tmpEmail)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Read-only with no transaction; one step gives the first matching row, or null if there is
   * none.
   */
  public override suspend fun getById(id: Long): TenantProfile? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM tenant_profiles WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "display_name")
      val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
      val _result: TenantProfile?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpDisplayName: String
        _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
        val _tmpEmail: String?
        if (_stmt.isNull(_columnIndexOfEmail)) {
          _tmpEmail = null
        } else {
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
        }
        _result = TenantProfile(_tmpId,_tmpDisplayName,_tmpEmail)
      } else {
        // No profile for the id, so null is returned instead of an exception.
        _result = null
      }
      _result
    }
  }

  public companion object {
    /**
     * Empty, since the Long and String columns need no converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
