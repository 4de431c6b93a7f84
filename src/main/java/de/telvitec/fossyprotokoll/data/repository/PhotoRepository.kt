package de.telvitec.fossyprotokoll.data.repository

import android.net.Uri

import de.telvitec.fossyprotokoll.data.local.entity.Photo
import de.telvitec.fossyprotokoll.data.photo.CaptureTarget

import java.io.File

import kotlinx.coroutines.flow.Flow

/**
 * Domain-Operationen fuer Fotos. Haelt die App-interne Dateiablage (Aufnahme,
 * Import, Orphan-Cleanup) hinter einer stabilen UI-Grenze. Das WIE der
 * Ablage bleibt eine Verantwortung der Implementation.
 */
interface PhotoRepository {
    fun observeDefectPhotos(defectId: Long): Flow<List<Photo>>
    fun observeEventPhotos(eventId: Long): Flow<List<Photo>>
    fun observeAllForDefect(defectId: Long): Flow<List<Photo>>

    /**
     * After the capture, pass the target's fileName to attachCaptured.
     */
    fun createCaptureTarget(): CaptureTarget
    /**
     * eventId may be null. Returns the new photo id, or null when nothing was attached.
     */
    suspend fun importAndAttach(defectId: Long, eventId: Long?, uri: Uri): Long?
    suspend fun attachCaptured(defectId: Long, eventId: Long?, fileName: String): Long?
    suspend fun updateCaption(photo: Photo, caption: String?)

    suspend fun delete(photo: Photo)
    /**
     * Works on files in the photo folder that no photo refers to.
     */
    suspend fun deleteOrphanedFiles(): Int

    fun fileFor(photo: Photo): File
}
