/*
 * Keeps photo metadata in the DAOs and image files in storage in step. A captured or imported file
 * becomes a Photo row only when storage reports a usable file, and the row gets its timestamp from
 * now(). Orphan cleanup compares stored file names against the names referenced by photos and
 * handovers.
 */
package de.telvitec.fossyprotokoll.data.repository

import android.net.Uri
import de.telvitec.fossyprotokoll.data.local.dao.HandoverDao
import de.telvitec.fossyprotokoll.data.local.dao.PhotoDao
import de.telvitec.fossyprotokoll.data.local.entity.Photo
import de.telvitec.fossyprotokoll.data.photo.CaptureTarget
import de.telvitec.fossyprotokoll.data.photo.PhotoStorage
import java.io.File
import kotlinx.coroutines.flow.Flow

/**
 * Room-basierte [PhotoRepository]-Implementierung: Metadaten in [PhotoDao]/[HandoverDao],
 * Bilddateien über [PhotoStorage]. Zeitstempel liefert das injizierbare [now].
 */
class RoomPhotoRepository(
    private val photoDao: PhotoDao,
    private val handoverDao: HandoverDao,
    private val storage: PhotoStorage,
    private val now: () -> Long = System::currentTimeMillis
) : PhotoRepository {

    override fun observeAllForDefect(defectId: Long): Flow<List<Photo>> =
        photoDao.observeByDefect(defectId)

    override fun observeDefectPhotos(defectId: Long): Flow<List<Photo>> =
        photoDao.observeDefectOnly(defectId)

    override fun observeEventPhotos(eventId: Long): Flow<List<Photo>> =
        photoDao.observeByEvent(eventId)

    override fun fileFor(photo: Photo): File = storage.fileFor(photo.fileName)

    override fun createCaptureTarget(): CaptureTarget = storage.createCaptureTarget()

    override suspend fun attachCaptured(
        defectId: Long,
        eventId: Long?,
        fileName: String
    ): Long? {
        // When discardIfEmpty returns true, no row is inserted and null tells the caller nothing
        // was attached.
        if (storage.discardIfEmpty(fileName)) return null
        return photoDao.insert(
            Photo(defectId = defectId, eventId = eventId, fileName = fileName, createdAt = now())
        )
    }

    override suspend fun importAndAttach(defectId: Long, eventId: Long?, uri: Uri): Long? {
        // A failed import yields null, so no row is written.
        val stored = storage.importFrom(uri) ?: return null
        return photoDao.insert(
            Photo(defectId = defectId, eventId = eventId, fileName = stored, createdAt = now())
        )
    }

    override suspend fun updateCaption(photo: Photo, caption: String?) {
        // The caption is trimmed and blank text becomes null, e.g. "  Riss " is stored as "Riss"
        // and "   " is stored as null.
        photoDao.update(photo.copy(caption = caption?.trim()?.takeIf { it.isNotEmpty() }))
    }

    override suspend fun delete(photo: Photo) {
        // The row is removed before the file, so if the DAO call throws, the file stays.
        photoDao.delete(photo)
        storage.delete(photo.fileName)
    }

    // Löscht gespeicherte Dateien, auf die weder ein Foto noch eine Übergabe verweist.
    override suspend fun deleteOrphanedFiles(): Int {
        // A file referenced by either a photo or a handover survives.
        val referenced = photoDao.getAllFileNames().toSet() +
            handoverDao.getAllPhotoFileNames().toSet()
        val orphans = storage.listFileNames().filter { it !in referenced }
        orphans.forEach { storage.delete(it) }
        // Returns the count of files passed to delete, e.g. 5 stored with 3 referenced returns 2.
        return orphans.size
    }
}
