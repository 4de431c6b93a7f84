/*
 * Upgrades the schema from version 1 to 3 in raw SQL and collects the steps for the database
 * builder. Room chains them, so a version 1 database gets the photos table first and then the four
 * handover tables. Every statement uses IF NOT EXISTS, so repeating a step over existing tables
 * changes nothing.
 */
package de.telvitec.fossyprotokoll.data.local

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 1 to 2 adds photos tied to a defect and optionally to an event; deleting either parent
 * deletes its photos. Names, types, nullability and index names must equal what the Photo entity
 * declares, or Room's schema check fails on open.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `photos` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`defect_id` INTEGER NOT NULL, " +
                "`event_id` INTEGER, " +
                "`file_name` TEXT NOT NULL, " +
                "`caption` TEXT, " +
                "`created_at` INTEGER NOT NULL, " +
                "FOREIGN KEY(`defect_id`) REFERENCES `defects`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`event_id`) REFERENCES `events`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE " +
                ")"
        )
        // The composite index lets a query filtered by defect_id return rows already ordered by
        // created_at.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_photos_defect_id_created_at` " +
                "ON `photos` (`defect_id`, `created_at`)"
        )
        // Without this index, each cascade from a deleted event would scan the whole photos table
        // for matching event_id rows.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_photos_event_id` ON `photos` (`event_id`)"
        )
    }
}

/**
 * v2 → v3: Übergabeprotokoll-Modell. Erzeugt die vier Protokoll-Tabellen.
 * Räume und Zähler sind über Fremdschlüssel mit ON DELETE CASCADE an
 * das Protokoll gekoppelt, Fotos ebenso an den Raum.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Removing a rental unit removes its protocols, while removing a landlord only sets
        // landlord_id to NULL, so a protocol outlives its landlord.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `handover_protocols` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`rental_unit_id` INTEGER NOT NULL, " +
                "`landlord_id` INTEGER, " +
                "`kind` TEXT NOT NULL, " +
                "`inspection_date` INTEGER NOT NULL, " +
                "`participants_landlord_side` TEXT, " +
                "`participants_tenant_side` TEXT, " +
                "`witness_name` TEXT, " +
                "`witness_address` TEXT, " +
                "`keys_handed_over` INTEGER, " +
                "`keys_missing` INTEGER, " +
                "`last_renovation` TEXT, " +
                "`notes` TEXT, " +
                "`created_at` INTEGER NOT NULL, " +
                "`status` TEXT NOT NULL, " +
                "FOREIGN KEY(`rental_unit_id`) REFERENCES `rental_units`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`landlord_id`) REFERENCES `landlords`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE SET NULL " +
                ")"
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_handover_protocols_rental_unit_id_inspection_date`" +
                " ON `handover_protocols` (`rental_unit_id`, `inspection_date`)"
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_handover_protocols_landlord_id`" +
                " ON `handover_protocols` (`landlord_id`)"
        )
        // position is NOT NULL with no default and no uniqueness, so each insert must supply an
        // order value; the (protocol_id, position) index returns rooms per protocol in that order.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `handover_rooms` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`protocol_id` INTEGER NOT NULL, " +
                "`name` TEXT NOT NULL, " +
                "`condition` TEXT NOT NULL, " +
                "`defects` TEXT, " +
                "`remarks` TEXT, " +
                "`position` INTEGER NOT NULL, " +
                "FOREIGN KEY(`protocol_id`) REFERENCES `handover_protocols`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE " +
                ")"
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_handover_rooms_protocol_id_position`" +
                " ON `handover_rooms` (`protocol_id`, `position`)"
        )
        // Meters use the same per-protocol position ordering as rooms; reading is nullable TEXT,
        // so a meter value is kept as entered, not as a number.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `handover_meters` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`protocol_id` INTEGER NOT NULL, " +
                "`kind` TEXT NOT NULL, " +
                "`label` TEXT, " +
                "`meter_number` TEXT, " +
                "`reading` TEXT, " +
                "`position` INTEGER NOT NULL, " +
                "FOREIGN KEY(`protocol_id`) REFERENCES `handover_protocols`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE " +
                ")"
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_handover_meters_protocol_id_position`" +
                " ON `handover_meters` (`protocol_id`, `position`)"
        )
        // Handover photos belong to a room, not to the protocol, so deleting a protocol removes
        // them in two cascade steps: protocol to rooms, then rooms to photos.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `handover_photos` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`room_id` INTEGER NOT NULL, " +
                "`file_name` TEXT NOT NULL, " +
                "`caption` TEXT, " +
                "`created_at` INTEGER NOT NULL, " +
                "FOREIGN KEY(`room_id`) REFERENCES `handover_rooms`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE " +
                ")"
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_handover_photos_room_id_created_at`" +
                " ON `handover_photos` (`room_id`, `created_at`)"
        )
    }
}

/**
 * Room picks migrations by their start and end versions; a new schema version needs its Migration
 * added here, or opening an older database fails.
 */
val ALL_MIGRATIONS: Array<Migration> = arrayOf(MIGRATION_1_2, MIGRATION_2_3)
