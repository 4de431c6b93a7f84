/*
 * Checks that the app's Room database ends up at schema version 3 after both a fresh install and
 * an upgrade. The fresh test reads the seeded defect types through the repository. The migration
 * test first writes an old schema with plain SQLite and sets its user version. It then lets
 * MietmaengelDatabase.getInstance open the same file and checks rows and tables with raw queries.
 * closeAndReset runs after each test and before each migration pass, so every getInstance opens
 * the file anew.
 */
package de.telvitec.fossyprotokoll

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.local.DefaultDefectTypes
import de.telvitec.fossyprotokoll.data.local.MietmaengelDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Job 13: the Room database, created fresh at version 3 or migrated from versions 1 and 2. */
@RunWith(AndroidJUnit4::class)
class DatabaseTest {
    /**
     * Typed as the app class so the test can reach its container and repositories.
     */
    private val app = ApplicationProvider.getApplicationContext<FossyProtokollApplication>()

    @After
    fun closeDatabase() = MietmaengelDatabase.closeAndReset()

    /**
     * Returns the first column of every row as text; the cursor starts before the first row, so
     * each element moves first and then reads. An empty result gives an empty list. An integer
     * such as count(*) comes back as its string, for example "0".
     */
    private fun column(sql: String): List<String> =
        MietmaengelDatabase.getInstance(app).openHelper.readableDatabase.query(sql).use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) }
        }

    @Test
    fun freshDatabaseHasVersion3AndTheSeededDefectTypes() {
        // first() takes the first emission of the flow; the sets are compared, so the order of the
        // types does not matter.
        val types = runBlocking { app.container.defectTypeRepository.observeAll().first() }
        assertEquals(DefaultDefectTypes.ALL.toSet(), types.toSet())
        // readableDatabase.version is SQLite's user version, which must read 3 for a fresh file.
        assertEquals(3, MietmaengelDatabase.getInstance(app).openHelper.readableDatabase.version)
    }

    @Test
    fun databasesOfVersion1And2AreMigratedKeepingTheirRows() {
        // Both old versions are run in one test, and each pass rebuilds the file from nothing.
        for (version in 1..2) {
            // Closes the instance left from the previous pass before its file is deleted.
            MietmaengelDatabase.closeAndReset()
            val file = app.getDatabasePath(MietmaengelDatabase.DATABASE_NAME)
            // The empty suffix deletes the main file, and the other two delete SQLite's WAL and
            // shared-memory files that belong to it.
            listOf("", "-wal", "-shm").forEach { app.getDatabasePath(file.name + it).delete() }
            // openOrCreateDatabase needs the folder to exist already.
            file.parentFile!!.mkdirs()
            // Plain SQLite, not Room, so no Room callback or migration runs while the old schema
            // is written; use closes it before Room opens the file.
            SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
                (VERSION_1 + if (version == 2) VERSION_2_PHOTOS else emptyList()).forEach(db::execSQL)
                // Sets the user version that Room reads to choose the upgrade path, from 1 or from
                // 2, to 3.
                db.version = version
            }

            // This first query opens the file through getInstance, so the upgrade runs here; the
            // version 1 rows must survive it.
            assertEquals(listOf("Schimmel im Bad"), column("SELECT title FROM defects"))
            assertEquals(listOf("Flecken entdeckt"), column("SELECT summary FROM events"))
            // After an upgrade from 1, photos exists but is empty; after an upgrade from 2, it
            // keeps its row.
            assertEquals(if (version == 2) listOf("bild.jpg") else emptyList(), column("SELECT file_name FROM photos"))
            // handover_rooms exists after either upgrade and is empty, and its count is read back
            // as the string "0".
            assertEquals(listOf("0"), column("SELECT count(*) FROM handover_rooms"))
            assertEquals(3, MietmaengelDatabase.getInstance(app).openHelper.readableDatabase.version)
        }
    }

    /**
     * The inserts form one chain: tenant 1, then unit 1, then defect 1 of type MOLD, then event 1,
     * then photo 1 in version 2. Every foreign key finds its row. The events insert names only the
     * NOT NULL columns and summary, so the other columns stay NULL.
     */
    private companion object {
        /** The tables of version 1 (all but photos and the handover tables) with one row each. */
        val VERSION_1 = listOf(
            "CREATE TABLE `tenant_profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `display_name` TEXT NOT NULL, `email` TEXT)",
            "CREATE TABLE `rental_units` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tenant_id` INTEGER NOT NULL, `street` TEXT NOT NULL, `zip_code` TEXT NOT NULL, `city` TEXT NOT NULL, `description` TEXT, FOREIGN KEY(`tenant_id`) REFERENCES `tenant_profiles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX `index_rental_units_tenant_id` ON `rental_units` (`tenant_id`)",
            "CREATE TABLE `landlords` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `street` TEXT NOT NULL, `zip_code` TEXT NOT NULL, `city` TEXT NOT NULL, `email` TEXT)",
            "CREATE TABLE `defect_types` (`code` TEXT NOT NULL, `label` TEXT NOT NULL, `description` TEXT, PRIMARY KEY(`code`))",
            "CREATE TABLE `defects` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rental_unit_id` INTEGER NOT NULL, `landlord_id` INTEGER, `defect_type_code` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `created_at` INTEGER NOT NULL, `status` TEXT NOT NULL, FOREIGN KEY(`rental_unit_id`) REFERENCES `rental_units`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`landlord_id`) REFERENCES `landlords`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`defect_type_code`) REFERENCES `defect_types`(`code`) ON UPDATE CASCADE ON DELETE RESTRICT )",
            "CREATE INDEX `index_defects_rental_unit_id` ON `defects` (`rental_unit_id`)",
            "CREATE INDEX `index_defects_landlord_id` ON `defects` (`landlord_id`)",
            "CREATE INDEX `index_defects_defect_type_code` ON `defects` (`defect_type_code`)",
            "CREATE INDEX `index_defects_rental_unit_id_status` ON `defects` (`rental_unit_id`, `status`)",
            "CREATE TABLE `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `defect_id` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER, `summary` TEXT NOT NULL, `category` TEXT, `affected_room` TEXT, `severity` INTEGER, `impact` TEXT, `witnesses` TEXT, `notes` TEXT, FOREIGN KEY(`defect_id`) REFERENCES `defects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX `index_events_defect_id_start_timestamp` ON `events` (`defect_id`, `start_timestamp`)",
            "CREATE TABLE `protocols` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `defect_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `from_timestamp` INTEGER NOT NULL, `to_timestamp` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `status` TEXT NOT NULL, FOREIGN KEY(`defect_id`) REFERENCES `defects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX `index_protocols_defect_id_from_timestamp` ON `protocols` (`defect_id`, `from_timestamp`)",
            "CREATE TABLE `protocol_event_cross_ref` (`protocol_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, PRIMARY KEY(`protocol_id`, `event_id`), FOREIGN KEY(`protocol_id`) REFERENCES `protocols`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`event_id`) REFERENCES `events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX `index_protocol_event_cross_ref_event_id` ON `protocol_event_cross_ref` (`event_id`)",
            "INSERT INTO tenant_profiles VALUES (1, 'Erika Muster', NULL)",
            "INSERT INTO rental_units VALUES (1, 1, 'Gartenweg 3', '04109', 'Leipzig', NULL)",
            "INSERT INTO defect_types VALUES ('MOLD', 'Schimmel', NULL)",
            "INSERT INTO defects VALUES (1, 1, NULL, 'MOLD', 'Schimmel im Bad', NULL, 0, 'OPEN')",
            "INSERT INTO events (id, defect_id, start_timestamp, summary) VALUES (1, 1, 0, 'Flecken entdeckt')",
        )

        /** What version 2 added: the photos table, here with one photo. */
        val VERSION_2_PHOTOS = listOf(
            "CREATE TABLE `photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `defect_id` INTEGER NOT NULL, `event_id` INTEGER, `file_name` TEXT NOT NULL, `caption` TEXT, `created_at` INTEGER NOT NULL, FOREIGN KEY(`defect_id`) REFERENCES `defects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`event_id`) REFERENCES `events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX `index_photos_defect_id_created_at` ON `photos` (`defect_id`, `created_at`)",
            "CREATE INDEX `index_photos_event_id` ON `photos` (`event_id`)",
            "INSERT INTO photos VALUES (1, 1, 1, 'bild.jpg', NULL, 0)",
        )
    }
}
