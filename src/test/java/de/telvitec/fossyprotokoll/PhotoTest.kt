package de.telvitec.fossyprotokoll

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Job 7: photos of a defect or an event - camera, gallery, viewer with caption, delete. Default
 * screen size: on a taller one (h640dp) the viewer dialog never settles under Robolectric.
 */
@RunWith(AndroidJUnit4::class)
class PhotoTest {
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun clearRoots() = clearFileProviderRoots()

    @get:Rule(order = 0)
    val database = DatabaseClosingRule()

    private val photoDir get() = File(compose.activity.filesDir, "photos")

    private fun jpeg(file: File) = file.also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }

    private val onEvent = hasAnyAncestor(hasText(SEED_EVENT, substring = true))
    private val defectTile get() = hasContentDescription(compose.text(R.string.photo_add)) and !onEvent
    private val eventTile get() = hasContentDescription(compose.text(R.string.photo_add)) and onEvent

    /** Taps an add tile of the detail and picks [source] in the dialog; returns the started picker. */
    private fun addPhoto(tile: SemanticsMatcher, source: Int): Intent {
        compose.scrollListTo(tile)
        compose.onNode(tile).performClick()
        compose.click(compose.text(source))
        return shadowOf(compose.activity).nextStartedActivityForResult.intent
    }

    private fun answer(request: Intent, data: Intent = Intent()) =
        shadowOf(compose.activity).receiveResult(request, Activity.RESULT_OK, data)

    /** Opens the viewer from the thumbnail described by [description] (the caption, if any). */
    private fun openViewer(description: String) {
        val thumbnail = hasContentDescription(description) and onEvent
        compose.waitUntilLooped { compose.onAllNodes(thumbnail).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(thumbnail).performClick()
        compose.waitUntilTextShown(compose.text(R.string.photo_caption))
    }

    @Test
    fun cameraAndGalleryPhotosCaptionedAndDeleted() {
        val seed = compose.openSeededUnit(withDefect = true, withEvent = true)
        val (defectId, eventId) = seed.defectId!! to seed.eventId!!

        // Camera: the capture file is handed out through the FileProvider; the camera writes it.
        val capture = addPhoto(defectTile, R.string.photo_source_camera)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals("${compose.activity.packageName}.fileprovider", output.authority)
        jpeg(File(photoDir, output.lastPathSegment!!))
        answer(capture)
        compose.waitUntilLooped { photoRows(defectId).size == 1 }
        assertEquals(listOf(null to output.lastPathSegment), photoRows(defectId).map { it.eventId to it.fileName })

        // Gallery for the event: the picked image is copied into the photo folder.
        val source = jpeg(File(compose.activity.cacheDir, "galerie.jpg"))
        val pick = addPhoto(eventTile, R.string.photo_source_gallery)
        answer(pick, Intent().setData(Uri.fromFile(source)))
        compose.waitUntilLooped { photoRows(defectId).size == 2 }
        val picked = photoRows(defectId).single { it.eventId == eventId }
        assertNotEquals(source.name, picked.fileName)
        assertArrayEquals(source.readBytes(), File(photoDir, picked.fileName).readBytes())

        // Viewer: both thumbnails show; the event's photo gets a caption, then is deleted.
        compose.waitUntilLooped { compose.onAllNodesWithContentDescription(compose.text(R.string.photo_thumbnail_description)).fetchSemanticsNodes().size == 2 }
        openViewer(compose.text(R.string.photo_thumbnail_description))
        compose.field(compose.text(R.string.photo_caption)).performTextReplacement(" Riss am Fenster ")
        compose.click(compose.text(R.string.action_save))
        compose.waitUntilLooped { photoRows(defectId).single { it.id == picked.id }.caption == "Riss am Fenster" }

        // On this small screen the delete button lies below the dialog's visible part: no tap, its action.
        openViewer("Riss am Fenster")
        compose.onNodeWithText(compose.text(R.string.photo_delete)).performSemanticsAction(SemanticsActions.OnClick)
        // The row goes first, then the file.
        compose.waitUntilLooped { photoRows(defectId).size == 1 && !File(photoDir, picked.fileName).exists() }
    }

    /** A cancelled capture leaves an empty file behind; it is dropped and no photo is stored. */
    @Test
    fun cancelledCaptureStoresNothing() {
        val defectId = compose.openSeededUnit(withDefect = true).defectId!!
        val capture = addPhoto(defectTile, R.string.photo_source_camera)
        val output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        shadowOf(compose.activity).receiveResult(capture, Activity.RESULT_CANCELED, null)
        compose.waitUntilLooped { !File(photoDir, output.lastPathSegment!!).exists() }
        assertEquals(emptyList<Any>(), photoRows(defectId))
    }
}
