/*
 * Builds the Room-backed SQLite schema for tenant profiles, rental units, landlords, defect types,
 * defects, events, protocols and handover records, checks an existing file against that schema,
 * and hands out the nine DAOs. Room calls createOpenDelegate to get the object that handles the
 * database lifecycle. On a fresh file, createAllTables builds all thirteen tables and their
 * indexes. Every open runs onOpen, which switches on foreign-key enforcement before the
 * invalidation tracker starts. onValidateSchema compares each table with the live file and stops
 * at the first mismatch. Each DAO is built on first request with this database and is then cached.
 */
package de.telvitec.fossyprotokoll.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import de.telvitec.fossyprotokoll.data.local.dao.DefectDao
import de.telvitec.fossyprotokoll.data.local.dao.DefectDao_Impl
import de.telvitec.fossyprotokoll.data.local.dao.DefectTypeDao
import de.telvitec.fossyprotokoll.data.local.dao.DefectTypeDao_Impl
import de.telvitec.fossyprotokoll.data.local.dao.EventDao
import de.telvitec.fossyprotokoll.data.local.dao.EventDao_Impl
import de.telvitec.fossyprotokoll.data.local.dao.HandoverDao
import de.telvitec.fossyprotokoll.data.local.dao.HandoverDao_Impl
import de.telvitec.fossyprotokoll.data.local.dao.LandlordDao
import de.telvitec.fossyprotokoll.data.local.dao.LandlordDao_Impl
import de.telvitec.fossyprotokoll.data.local.dao.PhotoDao
import de.telvitec.fossyprotokoll.data.local.dao.PhotoDao_Impl
import de.telvitec.fossyprotokoll.data.local.dao.ProtocolDao
import de.telvitec.fossyprotokoll.data.local.dao.ProtocolDao_Impl
import de.telvitec.fossyprotokoll.data.local.dao.RentalUnitDao
import de.telvitec.fossyprotokoll.data.local.dao.RentalUnitDao_Impl
import de.telvitec.fossyprotokoll.data.local.dao.TenantProfileDao
import de.telvitec.fossyprotokoll.data.local.dao.TenantProfileDao_Impl

import kotlin.reflect.KClass

/**
 * Concrete database class: schema creation and checking go through createOpenDelegate, change
 * tracking goes through createInvalidationTracker, and DAO instances come from the lazy fields
 * below.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "ktlint:standard:property-naming"])
public class MietmaengelDatabase_Impl : MietmaengelDatabase() {
  /**
   * Each DAO field uses Kotlin's default synchronized lazy, so the DAO is built only on first
   * access. Concurrent first calls share one instance, and every later call to the matching
   * accessor returns that same object.
   */
  private val _tenantProfileDao: Lazy<TenantProfileDao> = lazy {
    TenantProfileDao_Impl(this)
  }

  private val _rentalUnitDao: Lazy<RentalUnitDao> = lazy {
    RentalUnitDao_Impl(this)
  }

  private val _landlordDao: Lazy<LandlordDao> = lazy {
    LandlordDao_Impl(this)
  }

  private val _defectTypeDao: Lazy<DefectTypeDao> = lazy {
    DefectTypeDao_Impl(this)
  }

  private val _defectDao: Lazy<DefectDao> = lazy {
    DefectDao_Impl(this)
  }

  private val _eventDao: Lazy<EventDao> = lazy {
    EventDao_Impl(this)
  }

  private val _protocolDao: Lazy<ProtocolDao> = lazy {
    ProtocolDao_Impl(this)
  }

  private val _photoDao: Lazy<PhotoDao> = lazy {
    PhotoDao_Impl(this)
  }

  private val _handoverDao: Lazy<HandoverDao> = lazy {
    HandoverDao_Impl(this)
  }

  /**
   * Returns a fresh delegate object. Its overrides are the only place in this class where tables
   * are created, dropped or checked, so any schema change must be made here and in
   * onValidateSchema together.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, here 3. The two strings are identity hashes that
    // Room compares with the hash stored in the file to detect a schema that changed without a
    // version bump. The first hash must stay identical to the one inserted into room_master_table
    // below.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "38394eea9b896b8291552fecb82b8c3c", "9e24f87b9cf16e33bd8b97ee4b5872a3") {
      // Runs only when the file has no schema yet. Every statement uses IF NOT EXISTS, so running
      // it again over existing objects changes nothing. Parent tables are created before the
      // tables that reference them.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Root of the main ownership chain. Deleting a profile cascades to its rental units and,
        // through them, to everything hanging off those units.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tenant_profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `display_name` TEXT NOT NULL, `email` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rental_units` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tenant_id` INTEGER NOT NULL, `street` TEXT NOT NULL, `zip_code` TEXT NOT NULL, `city` TEXT NOT NULL, `description` TEXT, FOREIGN KEY(`tenant_id`) REFERENCES `tenant_profiles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes the child column of the foreign key, so lookups by tenant and cascade deletes
        // from tenant_profiles do not scan the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_rental_units_tenant_id` ON `rental_units` (`tenant_id`)")
        // Landlords own nothing through CASCADE. Rows that point here only have their landlord_id
        // cleared when a landlord is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `landlords` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `street` TEXT NOT NULL, `zip_code` TEXT NOT NULL, `city` TEXT NOT NULL, `email` TEXT)")
        // The primary key is the text code, not an autoincrement id. Inserting a second row with
        // an existing code violates the key. Defects reference this code directly.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `defect_types` (`code` TEXT NOT NULL, `label` TEXT NOT NULL, `description` TEXT, PRIMARY KEY(`code`))")
        // Three different parent rules apply here. Deleting the rental unit deletes the defect.
        // Deleting the landlord keeps the defect and sets landlord_id to NULL. Deleting a defect
        // type that any defect still uses is refused (RESTRICT). Renaming a type code, for example
        // from A to B, rewrites defect_type_code from A to B in every referencing defect (ON
        // UPDATE CASCADE).
        connection.execSQL("CREATE TABLE IF NOT EXISTS `defects` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rental_unit_id` INTEGER NOT NULL, `landlord_id` INTEGER, `defect_type_code` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `created_at` INTEGER NOT NULL, `status` TEXT NOT NULL, FOREIGN KEY(`rental_unit_id`) REFERENCES `rental_units`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`landlord_id`) REFERENCES `landlords`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`defect_type_code`) REFERENCES `defect_types`(`code`) ON UPDATE CASCADE ON DELETE RESTRICT )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_defects_rental_unit_id` ON `defects` (`rental_unit_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_defects_landlord_id` ON `defects` (`landlord_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_defects_defect_type_code` ON `defects` (`defect_type_code`)")
        // Composite index that serves queries filtering on a unit together with a status value.
        // Its column order, rental_unit_id then status, must match the Index entry in
        // onValidateSchema.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_defects_rental_unit_id_status` ON `defects` (`rental_unit_id`, `status`)")
        // Events belong to one defect and disappear with it. end_timestamp and severity are
        // nullable, so an open-ended event or one without a rating is valid at the schema level.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `defect_id` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER, `summary` TEXT NOT NULL, `category` TEXT, `affected_room` TEXT, `severity` INTEGER, `impact` TEXT, `witnesses` TEXT, `notes` TEXT, FOREIGN KEY(`defect_id`) REFERENCES `defects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Ordered by defect and then start time, so a defect's events can be read in start order
        // from the index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_events_defect_id_start_timestamp` ON `events` (`defect_id`, `start_timestamp`)")
        // Protocols also cascade from defects. No CHECK constraint relates from_timestamp to
        // to_timestamp, so the schema accepts any pair of values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `protocols` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `defect_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `from_timestamp` INTEGER NOT NULL, `to_timestamp` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `status` TEXT NOT NULL, FOREIGN KEY(`defect_id`) REFERENCES `defects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_protocols_defect_id_from_timestamp` ON `protocols` (`defect_id`, `from_timestamp`)")
        // Join table between protocols and events with a composite primary key. Adding the same
        // pair twice violates the key. Deleting either the protocol or the event removes the link
        // row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `protocol_event_cross_ref` (`protocol_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, PRIMARY KEY(`protocol_id`, `event_id`), FOREIGN KEY(`protocol_id`) REFERENCES `protocols`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`event_id`) REFERENCES `events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The primary key already starts with protocol_id. This extra index covers lookups and
        // cascade deletes that start from the event side.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_protocol_event_cross_ref_event_id` ON `protocol_event_cross_ref` (`event_id`)")
        // A photo hangs on a defect and optionally on an event. Because event_id also cascades,
        // deleting one event removes its photos even though their defect still exists. A NULL
        // event_id is not checked against events.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `defect_id` INTEGER NOT NULL, `event_id` INTEGER, `file_name` TEXT NOT NULL, `caption` TEXT, `created_at` INTEGER NOT NULL, FOREIGN KEY(`defect_id`) REFERENCES `defects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`event_id`) REFERENCES `events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Lets a defect's photos be read in created_at order straight from the index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_photos_defect_id_created_at` ON `photos` (`defect_id`, `created_at`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_photos_event_id` ON `photos` (`event_id`)")
        // Handover protocols cascade from rental units like defects do, and keep the same SET NULL
        // rule for the landlord. keys_handed_over and keys_missing are nullable integers, so "not
        // recorded" stays distinct from 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `handover_protocols` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rental_unit_id` INTEGER NOT NULL, `landlord_id` INTEGER, `kind` TEXT NOT NULL, `inspection_date` INTEGER NOT NULL, `participants_landlord_side` TEXT, `participants_tenant_side` TEXT, `witness_name` TEXT, `witness_address` TEXT, `keys_handed_over` INTEGER, `keys_missing` INTEGER, `last_renovation` TEXT, `notes` TEXT, `created_at` INTEGER NOT NULL, `status` TEXT NOT NULL, FOREIGN KEY(`rental_unit_id`) REFERENCES `rental_units`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`landlord_id`) REFERENCES `landlords`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_handover_protocols_rental_unit_id_inspection_date` ON `handover_protocols` (`rental_unit_id`, `inspection_date`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_handover_protocols_landlord_id` ON `handover_protocols` (`landlord_id`)")
        // Rooms are owned by a handover protocol. The position column, together with the index on
        // (protocol_id, position), gives each protocol's rooms a stored order. The schema does not
        // make position unique.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `handover_rooms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `protocol_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `condition` TEXT NOT NULL, `defects` TEXT, `remarks` TEXT, `position` INTEGER NOT NULL, FOREIGN KEY(`protocol_id`) REFERENCES `handover_protocols`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_handover_rooms_protocol_id_position` ON `handover_rooms` (`protocol_id`, `position`)")
        // Meters follow the same ownership and position pattern as rooms. reading is TEXT, so a
        // value is stored exactly as entered rather than as a number.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `handover_meters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `protocol_id` INTEGER NOT NULL, `kind` TEXT NOT NULL, `label` TEXT, `meter_number` TEXT, `reading` TEXT, `position` INTEGER NOT NULL, FOREIGN KEY(`protocol_id`) REFERENCES `handover_protocols`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_handover_meters_protocol_id_position` ON `handover_meters` (`protocol_id`, `position`)")
        // End of the longest cascade chain: tenant profile, then rental unit, then handover
        // protocol, then room, then photo. Deleting the tenant profile removes all of these rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `handover_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `room_id` INTEGER NOT NULL, `file_name` TEXT NOT NULL, `caption` TEXT, `created_at` INTEGER NOT NULL, FOREIGN KEY(`room_id`) REFERENCES `handover_rooms`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_handover_photos_room_id_created_at` ON `handover_photos` (`room_id`, `created_at`)")
        // Bookkeeping table that Room reads on later opens to find the stored identity hash.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 is the fixed key for the hash. INSERT OR REPLACE keeps exactly one such row.
        // The value must equal the first hash passed to the delegate constructor.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '38394eea9b896b8291552fecb82b8c3c')")
      }

      // Drops the thirteen schema tables in the same order they are listed for creation.
      // room_master_table is not dropped here.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `tenant_profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `rental_units`")
        connection.execSQL("DROP TABLE IF EXISTS `landlords`")
        connection.execSQL("DROP TABLE IF EXISTS `defect_types`")
        connection.execSQL("DROP TABLE IF EXISTS `defects`")
        connection.execSQL("DROP TABLE IF EXISTS `events`")
        connection.execSQL("DROP TABLE IF EXISTS `protocols`")
        connection.execSQL("DROP TABLE IF EXISTS `protocol_event_cross_ref`")
        connection.execSQL("DROP TABLE IF EXISTS `photos`")
        connection.execSQL("DROP TABLE IF EXISTS `handover_protocols`")
        connection.execSQL("DROP TABLE IF EXISTS `handover_rooms`")
        connection.execSQL("DROP TABLE IF EXISTS `handover_meters`")
        connection.execSQL("DROP TABLE IF EXISTS `handover_photos`")
      }

      // No extra work is done after a first-time create.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after creation or migration. Its steps must stay in this order.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      // Before any migration runs, removes the full-text-search sync triggers that Room manages,
      // so that migrations can alter tables freely.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No extra work is done after a migration.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds an expected TableInfo for each table, in creation order, and compares it with what
      // TableInfo.read finds in the file. It returns a failed result with a description for the
      // first table that differs, so later tables are not checked. It returns success only if all
      // thirteen tables match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // LinkedHashMap keeps columns in insertion order. Each Column gives the name, the declared
        // type, whether it is NOT NULL, its position in the primary key (0 means not part of the
        // key), and the default value, which is null for every column here.
        val _columnsTenantProfiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTenantProfiles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTenantProfiles.put("display_name", TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTenantProfiles.put("email", TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTenantProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTenantProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTenantProfiles: TableInfo = TableInfo("tenant_profiles", _columnsTenantProfiles, _foreignKeysTenantProfiles, _indicesTenantProfiles)
        // Reads the live column, foreign-key and index definitions of this table from the
        // connection.
        val _existingTenantProfiles: TableInfo? = TableInfo.read(connection, "tenant_profiles")
        // Any difference fails the check, including a missing table, a changed type or
        // nullability, a different key position, a changed foreign-key action or a missing index.
        if (!_infoTenantProfiles.equals(_existingTenantProfiles)) {
          // trimMargin strips everything up to each "|". The message therefore reads
          // "tenant_profiles(...TenantProfile)." followed by a line " Expected:", the expected
          // TableInfo, a blank line, " Found:" and the live TableInfo.
          return RoomOpenDelegate.ValidationResult(false, ("""
              |tenant_profiles(de.telvitec.fossyprotokoll.data.local.entity.TenantProfile).
              | Expected:
              |""".trimMargin() + _infoTenantProfiles + """
              |
              | Found:
              |""".trimMargin() + _existingTenantProfiles)
          )
        }
        val _columnsRentalUnits: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRentalUnits.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRentalUnits.put("tenant_id", TableInfo.Column("tenant_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRentalUnits.put("street", TableInfo.Column("street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRentalUnits.put("zip_code", TableInfo.Column("zip_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRentalUnits.put("city", TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRentalUnits.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRentalUnits: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey takes the referenced table, then the ON DELETE action, then the ON UPDATE
        // action, then the child columns and the parent columns. This matches the CASCADE / NO
        // ACTION pair in the CREATE statement.
        _foreignKeysRentalUnits.add(TableInfo.ForeignKey("tenant_profiles", "CASCADE", "NO ACTION", listOf("tenant_id"), listOf("id")))
        val _indicesRentalUnits: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index takes the name, whether it is unique (false for every index here), the columns and
        // one sort order per column.
        _indicesRentalUnits.add(TableInfo.Index("index_rental_units_tenant_id", false, listOf("tenant_id"), listOf("ASC")))
        val _infoRentalUnits: TableInfo = TableInfo("rental_units", _columnsRentalUnits, _foreignKeysRentalUnits, _indicesRentalUnits)
        val _existingRentalUnits: TableInfo? = TableInfo.read(connection, "rental_units")
        if (!_infoRentalUnits.equals(_existingRentalUnits)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |rental_units(de.telvitec.fossyprotokoll.data.local.entity.RentalUnit).
              | Expected:
              |""".trimMargin() + _infoRentalUnits + """
              |
              | Found:
              |""".trimMargin() + _existingRentalUnits)
          )
        }
        val _columnsLandlords: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsLandlords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLandlords.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLandlords.put("street", TableInfo.Column("street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLandlords.put("zip_code", TableInfo.Column("zip_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLandlords.put("city", TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLandlords.put("email", TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLandlords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLandlords: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLandlords: TableInfo = TableInfo("landlords", _columnsLandlords, _foreignKeysLandlords, _indicesLandlords)
        val _existingLandlords: TableInfo? = TableInfo.read(connection, "landlords")
        if (!_infoLandlords.equals(_existingLandlords)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |landlords(de.telvitec.fossyprotokoll.data.local.entity.Landlord).
              | Expected:
              |""".trimMargin() + _infoLandlords + """
              |
              | Found:
              |""".trimMargin() + _existingLandlords)
          )
        }
        // Primary-key position 1 on a TEXT column mirrors PRIMARY KEY(`code`) in createAllTables.
        val _columnsDefectTypes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDefectTypes.put("code", TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDefectTypes.put("label", TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDefectTypes.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDefectTypes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDefectTypes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDefectTypes: TableInfo = TableInfo("defect_types", _columnsDefectTypes, _foreignKeysDefectTypes, _indicesDefectTypes)
        val _existingDefectTypes: TableInfo? = TableInfo.read(connection, "defect_types")
        if (!_infoDefectTypes.equals(_existingDefectTypes)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |defect_types(de.telvitec.fossyprotokoll.data.local.entity.DefectType).
              | Expected:
              |""".trimMargin() + _infoDefectTypes + """
              |
              | Found:
              |""".trimMargin() + _existingDefectTypes)
          )
        }
        val _columnsDefects: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDefects.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDefects.put("rental_unit_id", TableInfo.Column("rental_unit_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDefects.put("landlord_id", TableInfo.Column("landlord_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDefects.put("defect_type_code", TableInfo.Column("defect_type_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDefects.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDefects.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDefects.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDefects.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDefects: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // These three foreign keys must match the defects CREATE statement exactly, including
        // action order: CASCADE/NO ACTION, SET NULL/NO ACTION, and RESTRICT/CASCADE.
        _foreignKeysDefects.add(TableInfo.ForeignKey("rental_units", "CASCADE", "NO ACTION", listOf("rental_unit_id"), listOf("id")))
        _foreignKeysDefects.add(TableInfo.ForeignKey("landlords", "SET NULL", "NO ACTION", listOf("landlord_id"), listOf("id")))
        _foreignKeysDefects.add(TableInfo.ForeignKey("defect_types", "RESTRICT", "CASCADE", listOf("defect_type_code"), listOf("code")))
        val _indicesDefects: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDefects.add(TableInfo.Index("index_defects_rental_unit_id", false, listOf("rental_unit_id"), listOf("ASC")))
        _indicesDefects.add(TableInfo.Index("index_defects_landlord_id", false, listOf("landlord_id"), listOf("ASC")))
        _indicesDefects.add(TableInfo.Index("index_defects_defect_type_code", false, listOf("defect_type_code"), listOf("ASC")))
        // Two columns need two sort orders. A length mismatch between the column list and the
        // order list would describe a different index.
        _indicesDefects.add(TableInfo.Index("index_defects_rental_unit_id_status", false, listOf("rental_unit_id", "status"), listOf("ASC", "ASC")))
        val _infoDefects: TableInfo = TableInfo("defects", _columnsDefects, _foreignKeysDefects, _indicesDefects)
        val _existingDefects: TableInfo? = TableInfo.read(connection, "defects")
        if (!_infoDefects.equals(_existingDefects)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |defects(de.telvitec.fossyprotokoll.data.local.entity.Defect).
              | Expected:
              |""".trimMargin() + _infoDefects + """
              |
              | Found:
              |""".trimMargin() + _existingDefects)
          )
        }
        val _columnsEvents: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("defect_id", TableInfo.Column("defect_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("start_timestamp", TableInfo.Column("start_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("end_timestamp", TableInfo.Column("end_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("summary", TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("category", TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("affected_room", TableInfo.Column("affected_room", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("severity", TableInfo.Column("severity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("impact", TableInfo.Column("impact", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("witnesses", TableInfo.Column("witnesses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEvents.add(TableInfo.ForeignKey("defects", "CASCADE", "NO ACTION", listOf("defect_id"), listOf("id")))
        val _indicesEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEvents.add(TableInfo.Index("index_events_defect_id_start_timestamp", false, listOf("defect_id", "start_timestamp"), listOf("ASC", "ASC")))
        val _infoEvents: TableInfo = TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents)
        val _existingEvents: TableInfo? = TableInfo.read(connection, "events")
        if (!_infoEvents.equals(_existingEvents)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |events(de.telvitec.fossyprotokoll.data.local.entity.Event).
              | Expected:
              |""".trimMargin() + _infoEvents + """
              |
              | Found:
              |""".trimMargin() + _existingEvents)
          )
        }
        val _columnsProtocols: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProtocols.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProtocols.put("defect_id", TableInfo.Column("defect_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProtocols.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProtocols.put("from_timestamp", TableInfo.Column("from_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProtocols.put("to_timestamp", TableInfo.Column("to_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProtocols.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProtocols.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProtocols: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysProtocols.add(TableInfo.ForeignKey("defects", "CASCADE", "NO ACTION", listOf("defect_id"), listOf("id")))
        val _indicesProtocols: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesProtocols.add(TableInfo.Index("index_protocols_defect_id_from_timestamp", false, listOf("defect_id", "from_timestamp"), listOf("ASC", "ASC")))
        val _infoProtocols: TableInfo = TableInfo("protocols", _columnsProtocols, _foreignKeysProtocols, _indicesProtocols)
        val _existingProtocols: TableInfo? = TableInfo.read(connection, "protocols")
        if (!_infoProtocols.equals(_existingProtocols)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |protocols(de.telvitec.fossyprotokoll.data.local.entity.Protocol).
              | Expected:
              |""".trimMargin() + _infoProtocols + """
              |
              | Found:
              |""".trimMargin() + _existingProtocols)
          )
        }
        val _columnsProtocolEventCrossRef: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Positions 1 and 2 encode the composite key PRIMARY KEY(`protocol_id`, `event_id`) in
        // that order. Swapping them would fail validation.
        _columnsProtocolEventCrossRef.put("protocol_id", TableInfo.Column("protocol_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProtocolEventCrossRef.put("event_id", TableInfo.Column("event_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProtocolEventCrossRef: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysProtocolEventCrossRef.add(TableInfo.ForeignKey("protocols", "CASCADE", "NO ACTION", listOf("protocol_id"), listOf("id")))
        _foreignKeysProtocolEventCrossRef.add(TableInfo.ForeignKey("events", "CASCADE", "NO ACTION", listOf("event_id"), listOf("id")))
        val _indicesProtocolEventCrossRef: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesProtocolEventCrossRef.add(TableInfo.Index("index_protocol_event_cross_ref_event_id", false, listOf("event_id"), listOf("ASC")))
        val _infoProtocolEventCrossRef: TableInfo = TableInfo("protocol_event_cross_ref", _columnsProtocolEventCrossRef, _foreignKeysProtocolEventCrossRef, _indicesProtocolEventCrossRef)
        val _existingProtocolEventCrossRef: TableInfo? = TableInfo.read(connection, "protocol_event_cross_ref")
        if (!_infoProtocolEventCrossRef.equals(_existingProtocolEventCrossRef)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |protocol_event_cross_ref(de.telvitec.fossyprotokoll.data.local.entity.ProtocolEventCrossRef).
              | Expected:
              |""".trimMargin() + _infoProtocolEventCrossRef + """
              |
              | Found:
              |""".trimMargin() + _existingProtocolEventCrossRef)
          )
        }
        val _columnsPhotos: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPhotos.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotos.put("defect_id", TableInfo.Column("defect_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull is false here, matching the optional event link in the photos table.
        _columnsPhotos.put("event_id", TableInfo.Column("event_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotos.put("file_name", TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotos.put("caption", TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotos.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysPhotos.add(TableInfo.ForeignKey("defects", "CASCADE", "NO ACTION", listOf("defect_id"), listOf("id")))
        _foreignKeysPhotos.add(TableInfo.ForeignKey("events", "CASCADE", "NO ACTION", listOf("event_id"), listOf("id")))
        val _indicesPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPhotos.add(TableInfo.Index("index_photos_defect_id_created_at", false, listOf("defect_id", "created_at"), listOf("ASC", "ASC")))
        _indicesPhotos.add(TableInfo.Index("index_photos_event_id", false, listOf("event_id"), listOf("ASC")))
        val _infoPhotos: TableInfo = TableInfo("photos", _columnsPhotos, _foreignKeysPhotos, _indicesPhotos)
        val _existingPhotos: TableInfo? = TableInfo.read(connection, "photos")
        if (!_infoPhotos.equals(_existingPhotos)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |photos(de.telvitec.fossyprotokoll.data.local.entity.Photo).
              | Expected:
              |""".trimMargin() + _infoPhotos + """
              |
              | Found:
              |""".trimMargin() + _existingPhotos)
          )
        }
        // Expected shape of handover_protocols. The nullable fields must stay nullable here and in
        // the CREATE statement together.
        val _columnsHandoverProtocols: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsHandoverProtocols.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("rental_unit_id", TableInfo.Column("rental_unit_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("landlord_id", TableInfo.Column("landlord_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("inspection_date", TableInfo.Column("inspection_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("participants_landlord_side", TableInfo.Column("participants_landlord_side", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("participants_tenant_side", TableInfo.Column("participants_tenant_side", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("witness_name", TableInfo.Column("witness_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("witness_address", TableInfo.Column("witness_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("keys_handed_over", TableInfo.Column("keys_handed_over", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("keys_missing", TableInfo.Column("keys_missing", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("last_renovation", TableInfo.Column("last_renovation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverProtocols.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHandoverProtocols: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysHandoverProtocols.add(TableInfo.ForeignKey("rental_units", "CASCADE", "NO ACTION", listOf("rental_unit_id"), listOf("id")))
        _foreignKeysHandoverProtocols.add(TableInfo.ForeignKey("landlords", "SET NULL", "NO ACTION", listOf("landlord_id"), listOf("id")))
        val _indicesHandoverProtocols: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesHandoverProtocols.add(TableInfo.Index("index_handover_protocols_rental_unit_id_inspection_date", false, listOf("rental_unit_id", "inspection_date"), listOf("ASC", "ASC")))
        _indicesHandoverProtocols.add(TableInfo.Index("index_handover_protocols_landlord_id", false, listOf("landlord_id"), listOf("ASC")))
        val _infoHandoverProtocols: TableInfo = TableInfo("handover_protocols", _columnsHandoverProtocols, _foreignKeysHandoverProtocols, _indicesHandoverProtocols)
        val _existingHandoverProtocols: TableInfo? = TableInfo.read(connection, "handover_protocols")
        if (!_infoHandoverProtocols.equals(_existingHandoverProtocols)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |handover_protocols(de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol).
              | Expected:
              |""".trimMargin() + _infoHandoverProtocols + """
              |
              | Found:
              |""".trimMargin() + _existingHandoverProtocols)
          )
        }
        val _columnsHandoverRooms: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsHandoverRooms.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverRooms.put("protocol_id", TableInfo.Column("protocol_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverRooms.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverRooms.put("condition", TableInfo.Column("condition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverRooms.put("defects", TableInfo.Column("defects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverRooms.put("remarks", TableInfo.Column("remarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // position is NOT NULL, so every room row must carry an order value.
        _columnsHandoverRooms.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHandoverRooms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysHandoverRooms.add(TableInfo.ForeignKey("handover_protocols", "CASCADE", "NO ACTION", listOf("protocol_id"), listOf("id")))
        val _indicesHandoverRooms: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesHandoverRooms.add(TableInfo.Index("index_handover_rooms_protocol_id_position", false, listOf("protocol_id", "position"), listOf("ASC", "ASC")))
        val _infoHandoverRooms: TableInfo = TableInfo("handover_rooms", _columnsHandoverRooms, _foreignKeysHandoverRooms, _indicesHandoverRooms)
        val _existingHandoverRooms: TableInfo? = TableInfo.read(connection, "handover_rooms")
        if (!_infoHandoverRooms.equals(_existingHandoverRooms)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |handover_rooms(de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom).
              | Expected:
              |""".trimMargin() + _infoHandoverRooms + """
              |
              | Found:
              |""".trimMargin() + _existingHandoverRooms)
          )
        }
        val _columnsHandoverMeters: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsHandoverMeters.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverMeters.put("protocol_id", TableInfo.Column("protocol_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverMeters.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverMeters.put("label", TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverMeters.put("meter_number", TableInfo.Column("meter_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverMeters.put("reading", TableInfo.Column("reading", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Meters mirror rooms: position is required and is indexed together with protocol_id
        // below.
        _columnsHandoverMeters.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHandoverMeters: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysHandoverMeters.add(TableInfo.ForeignKey("handover_protocols", "CASCADE", "NO ACTION", listOf("protocol_id"), listOf("id")))
        val _indicesHandoverMeters: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesHandoverMeters.add(TableInfo.Index("index_handover_meters_protocol_id_position", false, listOf("protocol_id", "position"), listOf("ASC", "ASC")))
        val _infoHandoverMeters: TableInfo = TableInfo("handover_meters", _columnsHandoverMeters, _foreignKeysHandoverMeters, _indicesHandoverMeters)
        val _existingHandoverMeters: TableInfo? = TableInfo.read(connection, "handover_meters")
        if (!_infoHandoverMeters.equals(_existingHandoverMeters)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |handover_meters(de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter).
              | Expected:
              |""".trimMargin() + _infoHandoverMeters + """
              |
              | Found:
              |""".trimMargin() + _existingHandoverMeters)
          )
        }
        val _columnsHandoverPhotos: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsHandoverPhotos.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverPhotos.put("room_id", TableInfo.Column("room_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverPhotos.put("file_name", TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverPhotos.put("caption", TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHandoverPhotos.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHandoverPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The only foreign key of handover_photos points at handover_rooms, so a photo goes away
        // with its room, not directly with the protocol.
        _foreignKeysHandoverPhotos.add(TableInfo.ForeignKey("handover_rooms", "CASCADE", "NO ACTION", listOf("room_id"), listOf("id")))
        val _indicesHandoverPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesHandoverPhotos.add(TableInfo.Index("index_handover_photos_room_id_created_at", false, listOf("room_id", "created_at"), listOf("ASC", "ASC")))
        val _infoHandoverPhotos: TableInfo = TableInfo("handover_photos", _columnsHandoverPhotos, _foreignKeysHandoverPhotos, _indicesHandoverPhotos)
        val _existingHandoverPhotos: TableInfo? = TableInfo.read(connection, "handover_photos")
        if (!_infoHandoverPhotos.equals(_existingHandoverPhotos)) {
          return RoomOpenDelegate.ValidationResult(false, ("""
              |handover_photos(de.telvitec.fossyprotokoll.data.local.entity.HandoverPhoto).
              | Expected:
              |""".trimMargin() + _infoHandoverPhotos + """
              |
              | Found:
              |""".trimMargin() + _existingHandoverPhotos)
          )
        }
        // Reached only after all thirteen comparisons pass. The null second argument means there
        // is no error text.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Both maps are empty: no table gets a shadow table and no view is tracked, so changes are
   * reported only for the thirteen listed base tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Observers of these tables are notified after writes. Adding a table to the schema without
    // listing it here would leave its changes unreported.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "tenant_profiles", "rental_units", "landlords", "defect_types", "defects", "events", "protocols", "protocol_event_cross_ref", "photos", "handover_protocols", "handover_rooms", "handover_meters", "handover_photos")
  }

  /**
   * Deletes all rows but keeps the tables. The true flag tells Room that the schema has foreign
   * keys.
   */
  public override fun clearAllTables() {
    // In this list, defects comes before defect_types, unlike the tracker's order. Referencing
    // defects are therefore deleted before the type rows that their RESTRICT key points to.
    super.performClear(true, "tenant_profiles", "rental_units", "landlords", "defects", "defect_types", "events", "protocols", "protocol_event_cross_ref", "photos", "handover_protocols", "handover_rooms", "handover_meters", "handover_photos")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares. Room checks this
   * map against the converters supplied when the database is built. It holds nine entries, one per
   * DAO.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(TenantProfileDao::class, TenantProfileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RentalUnitDao::class, RentalUnitDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LandlordDao::class, LandlordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DefectTypeDao::class, DefectTypeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DefectDao::class, DefectDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EventDao::class, EventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProtocolDao::class, ProtocolDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PhotoDao::class, PhotoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HandoverDao::class, HandoverDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Always returns an empty set: no auto-migration spec classes are declared for this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Always returns an empty list, so no auto-migrations are produced from the specs passed in.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the cached lazy instance, so repeated calls hand back the same DAO
   * object for the life of this database instance.
   */
  public override fun tenantProfileDao(): TenantProfileDao = _tenantProfileDao.value

  public override fun rentalUnitDao(): RentalUnitDao = _rentalUnitDao.value

  public override fun landlordDao(): LandlordDao = _landlordDao.value

  public override fun defectTypeDao(): DefectTypeDao = _defectTypeDao.value

  public override fun defectDao(): DefectDao = _defectDao.value

  public override fun eventDao(): EventDao = _eventDao.value

  public override fun protocolDao(): ProtocolDao = _protocolDao.value

  public override fun photoDao(): PhotoDao = _photoDao.value

  public override fun handoverDao(): HandoverDao = _handoverDao.value
}
