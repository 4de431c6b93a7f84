/*
 * Tests backup export and restore with MainActivity running. The first test goes through the
 * screens, with Robolectric shadows standing in for the document picker; the second calls
 * backupManager.importFrom directly with archives built in memory. Each test seeds a tenant,
 * stores a unit and a photo, exports, then changes data and checks that a restore brings
 * rental_units and the photo directory back to the exported state.
 */
package de.telvitec.fossyprotokoll

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.backup.ImportResult
import de.telvitec.fossyprotokoll.data.local.MietmaengelDatabase
import de.telvitec.fossyprotokoll.data.photo.PhotoStorage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Job 11: backup export and restore of database and photos. */
@RunWith(AndroidJUnit4::class)
class BackupTest {
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule(order = 0)
    val database = DatabaseClosingRule()

    /** Streets of the rental units in the database file as it is now (opened afresh after a restore). */
    private fun streets(): List<String> =
        MietmaengelDatabase.getInstance(compose.activity).openHelper.readableDatabase
            .query("SELECT street FROM rental_units ORDER BY id").use { c ->
                List(c.count) { c.moveToNext(); c.getString(0) }
            }

    /**
     * ZipOutputStream is closed by use before toByteArray runs, so the central directory is
     * written and the bytes form a complete archive.
     */
    private fun zipOf(vararg entries: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip ->
            entries.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
        }
    }.toByteArray()

    /**
     * Blocks the test thread until importFrom has finished and returns its ImportResult.
     */
    private fun restore(archive: ByteArray) = runBlocking { container.backupManager.importFrom(archive.inputStream()) }

    @Test
    fun backupIsExportedAndRestoredThroughTheScreen() {
        val tenantId = compose.seedTenantAndShowHome()
        val photo = runBlocking {
            val unitId = container.rentalUnitRepository.create(tenantId, "Gartenweg 3", "04109", "Leipzig")
            val defectId = container.defectRepository.create(unitId, "MOLD", "Schimmel im Bad")
            container.photoRepository.importAndAttach(defectId, null, Uri.fromFile(File(compose.activity.cacheDir, "bild.jpg").apply { writeText("jpeg") }))
            // single() also asserts that importAndAttach left exactly one file in photo storage.
            PhotoStorage(compose.activity).listFileNames().single()
        }
        compose.clickIcon(compose.text(R.string.home_menu))
        compose.waitUntilTextShown(compose.text(R.string.backup_title))
        compose.scrollAndClick(compose.text(R.string.backup_title))
        compose.waitUntilTextShown(compose.text(R.string.backup_export))
        compose.click(compose.text(R.string.backup_export))
        val zip = File(compose.activity.cacheDir, "sicherung.zip")
        compose.answerCreateDocument(zip)
        compose.waitUntilLooped { compose.isShown(compose.text(R.string.backup_exported)) }
        val entries = ZipFile(zip).use { archive -> archive.entries().toList().map { it.name }.toSet() }
        // The archive must hold exactly these three entries: the JSON file, the database file and
        // the one photo under photos/.
        assertEquals(setOf("fossy-backup.json", "database/mietmaengel.db", "photos/$photo"), entries)

        // Later changes are replaced by the restore, a lost photo comes back.
        runBlocking { container.rentalUnitRepository.create(tenantId, "Neubau 9", "04109", "Leipzig") }
        // Deleting the photo after the export lets the final exists() check show that the restore
        // writes it back.
        val photoFile = PhotoStorage(compose.activity).fileFor(photo).apply { delete() }
        compose.click(compose.text(R.string.backup_restore))
        compose.click(compose.text(R.string.action_delete))
        compose.waitForIdle()
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Feeds the zip's file Uri back as the picker's RESULT_OK answer, as if the user had
        // chosen it.
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(zip)))
        compose.waitUntilLooped { compose.isShown(compose.text(R.string.backup_restored, 1)) }
        compose.waitUntilTextShown(compose.text(R.string.backup_restart))
        // The unit created after the export is gone; only the backed-up street remains.
        assertEquals(listOf("Gartenweg 3"), streets())
        assertTrue(photoFile.exists())
    }

    @Test
    fun restoreRefusesForeignNewerAndBrokenArchivesAndReplacesDataAndPhotos() {
        val tenantId = compose.seedTenantAndShowHome()
        val photos = PhotoStorage(compose.activity)
        runBlocking { container.rentalUnitRepository.create(tenantId, "Gartenweg 3", "04109", "Leipzig") }
        photos.fileFor("alt.jpg").writeText("alt")
        val exported = ByteArrayOutputStream().also { runBlocking { container.backupManager.exportTo(it) } }.toByteArray()

        // Bytes that are no zip, and a zip with only the JSON file, both give NotABackup. A JSON
        // with schemaVersion 4 plus a database entry yields NewerVersion with 4 as its first
        // value.
        assertEquals(ImportResult.NotABackup, restore("kein Archiv".toByteArray()))
        assertEquals(ImportResult.NotABackup, restore(zipOf("fossy-backup.json" to """{"schemaVersion":3}""")))
        assertEquals(
            ImportResult.NewerVersion(4, 3),
            restore(zipOf("fossy-backup.json" to """{"schemaVersion":4}""", "database/mietmaengel.db" to "neu")),
        )
        // An entry name climbing out with ../ makes the import fail. The next line checks that
        // none of the refused archives touched the database.
        assertTrue(restore(zipOf("../../ausbruch.txt" to "x")) is ImportResult.Failed)
        assertEquals(listOf("Gartenweg 3"), streets())

        runBlocking { container.rentalUnitRepository.create(tenantId, "Neubau 9", "04109", "Leipzig") }
        photos.fileFor("neu.jpg").writeText("neu")
        // Restoring the early export drops Neubau 9 and neu.jpg: the photo directory is replaced
        // to match the archive, not merged with it.
        assertEquals(ImportResult.Success(1), restore(exported))
        assertEquals(listOf("Gartenweg 3"), streets())
        assertEquals(listOf("alt.jpg"), runBlocking { photos.listFileNames() })
    }
}
