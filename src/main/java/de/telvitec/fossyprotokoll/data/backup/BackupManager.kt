package de.telvitec.fossyprotokoll.data.backup

import android.content.Context
import de.telvitec.fossyprotokoll.data.local.MietmaengelDatabase
import de.telvitec.fossyprotokoll.data.photo.PhotoStorage
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Exportiert und importiert die GESAMTE App – die Datenbank UND die Fotos –
 * als ein Archiv mit zwei Eigenschaften:
 *
 *  • **Vollständig.** Das Archiv bringt Datenbank und Fotos mit.
 *  • **Versionsbewusst.** Es trägt die Schema-Version im Manifest. Ein Import
 *    schreibt ein Archiv mit neuerer Schema-Version NICHT in die App.
 */
class BackupManager(
    private val context: Context,
    private val photoStorage: PhotoStorage,
) {

    /**
     * Schreibt ein vollständiges Backup in [outputStream] – typischerweise einen
     * SAF-Stream (`ContentResolver.openOutputStream`).
     *
     * Der Stream wird am Ende zusammen mit dem Archiv geschlossen.
     */
    suspend fun exportTo(outputStream: OutputStream) = withContext(Dispatchers.IO) {
        // WAL leeren, damit sämtliche zuletzt geschriebenen Sätze in der .db-Datei
        // landen und damit im Archiv sind.
        MietmaengelDatabase.getInstance(context).openHelper.writableDatabase
            .query("PRAGMA wal_checkpoint(TRUNCATE)").use { it.moveToFirst() }

        ZipOutputStream(outputStream.buffered()).use { zip ->
            zip.writeEntry(MANIFEST_ENTRY, manifest().toString(2).toByteArray())

            val database = context.getDatabasePath("mietmaengel.db")
            // Without a database file the archive holds only manifest and photos; importFrom
            // rejects such an archive as NotABackup.
            if (database.exists()) {
                zip.writeFile("$DATABASE_DIR/mietmaengel.db", database)
            }
            for (fileName in photoStorage.listFileNames()) {
                val photo = photoStorage.fileFor(fileName)
                if (photo.exists()) zip.writeFile("$PHOTO_DIR/$fileName", photo)
            }
        }
    }

    /**
     * Stellt das Backup aus [inputStream] wieder her – ERSETZT alle bestehenden
     * Daten. Entpackt zunächst in ein Staging-Verzeichnis und übernimmt die Daten
     * erst, wenn das Manifest die Kompatibilität bestätigt.
     */
    suspend fun importFrom(inputStream: InputStream): ImportResult =
        withContext(Dispatchers.IO) {
            // Clears leftovers from an earlier interrupted run so they cannot mix with the entries
            // of this archive.
            val staging = File(context.cacheDir, STAGING_DIR).apply {
                deleteRecursively()
                mkdirs()
            }
            try {
                val entries = unpack(inputStream, staging)

                val manifestFile = File(staging, MANIFEST_ENTRY)
                if (!manifestFile.exists()) return@withContext ImportResult.NotABackup
                val manifest = runCatching { JSONObject(manifestFile.readText()) }
                    .getOrNull() ?: return@withContext ImportResult.NotABackup

                val schemaVersion = manifest.optInt(KEY_SCHEMA_VERSION, -1)
                // optInt yields -1 when the key is missing or not numeric; zero and negative
                // versions are rejected as well.
                if (schemaVersion <= 0) return@withContext ImportResult.NotABackup
                // Only newer archives are refused; equal or older schema versions go on to import.
                if (schemaVersion > CURRENT_SCHEMA_VERSION) {
                    return@withContext ImportResult.NewerVersion(
                        schemaVersion,
                        CURRENT_SCHEMA_VERSION,
                    )
                }

                val stagedDatabase = File(staging, "$DATABASE_DIR/mietmaengel.db")
                // Every check runs before closeAndReset, so a rejected archive leaves the existing
                // database and photos untouched.
                if (!stagedDatabase.exists()) return@withContext ImportResult.NotABackup

                // Ab hier wird der Bestand ersetzt; die DB wird vorher geschlossen.
                MietmaengelDatabase.closeAndReset()

                val database = context.getDatabasePath("mietmaengel.db")
                    .apply { parentFile?.mkdirs() }
                // WAL-Sidecars des Altbestands vor dem Ersetzen entfernen, sonst
                // spielt Room eine alte WAL gegen die frische Hauptdatenbank zurück.
                listOf("", "-wal", "-shm").forEach { File(database.path + it).delete() }
                stagedDatabase.copyTo(database, overwrite = true)

                // Fotos gehören zu den Daten: ein Import ohne sie hinterließe
                // DB-Zeilen, die auf Dateien zeigen, die es nicht gibt. Der
                // Altbestand wird deshalb vollständig geleert vor dem Übernehmen.
                photoStorage.listFileNames().forEach { photoStorage.fileFor(it).delete() }
                // listFiles() is null when the archive has no photo directory; orEmpty() then
                // leaves the photo store empty after the deletion above.
                val importedPhotos = File(staging, PHOTO_DIR).listFiles().orEmpty()
                importedPhotos.forEach { it.copyTo(photoStorage.fileFor(it.name), overwrite = true) }

                // Gezählt werden die Foto-Einträge des Archivs.
                ImportResult.Success(entries.count { it.startsWith("$PHOTO_DIR/") })
            } catch (e: Exception) {
                // Some exceptions carry no message; the class name keeps the result non-empty.
                ImportResult.Failed(e.message ?: e.javaClass.simpleName)
            } finally {
                // Runs on every exit path, including the early returns and failures.
                staging.deleteRecursively()
            }
        }

    private fun manifest(): JSONObject = JSONObject().apply {
        put(KEY_FORMAT, BACKUP_FORMAT)
        put(KEY_SCHEMA_VERSION, CURRENT_SCHEMA_VERSION)
        // The package name is written for reference; importFrom reads only the schema version.
        put(KEY_APP_ID, context.packageName)
    }

    /**
     * Entpackt [inputStream] nach [target]; lehnt jeden Eintrag ab, der ausbricht.
     * Liefert die Namen der entpackten Dateien.
     */
    private fun unpack(inputStream: InputStream, target: File): List<String> {
        val entries = mutableListOf<String>()
        ZipInputStream(inputStream.buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val name = entry.name
                // canonicalFile resolves `..` segments and symlinks, so the check below compares
                // the real target path and not the raw entry name.
                val out = File(target, name).canonicalFile
                // Pfad-Traversal (Zip Slip): ein Eintrag wie `../../irgendwas`
                // darf das Staging-Verzeichnis nicht verlassen.
                if (!out.path.startsWith(target.canonicalPath + File.separator)) {
                    throw SecurityException("zip entry outside target: $name")
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { zip.copyTo(it) }
                    // Only file entries are recorded, so directory entries do not affect the photo
                    // count.
                    entries += name
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
        }
        return entries
    }

    private fun ZipOutputStream.writeEntry(name: String, bytes: ByteArray) {
        putNextEntry(ZipEntry(name))
        write(bytes)
        closeEntry()
    }

    private fun ZipOutputStream.writeFile(name: String, file: File) {
        putNextEntry(ZipEntry(name))
        file.inputStream().use { it.copyTo(this) }
        closeEntry()
    }

    companion object {
        const val BACKUP_FORMAT = 1

        /** Schema-Version, die ins Manifest geschrieben und beim Import geprüft wird. */
        const val CURRENT_SCHEMA_VERSION = 3

        private const val MANIFEST_ENTRY = "fossy-backup.json"
        private const val DATABASE_DIR = "database"
        private const val PHOTO_DIR = "photos"
        private const val STAGING_DIR = "backup-staging"

        private const val KEY_FORMAT = "format"
        private const val KEY_SCHEMA_VERSION = "schemaVersion"
        private const val KEY_APP_ID = "applicationId"
    }
}
