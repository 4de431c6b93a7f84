package de.telvitec.fossyprotokoll

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import de.telvitec.fossyprotokoll.data.local.entity.Event
import java.awt.image.BufferedImage
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper

const val UNIT_STREET = "Lindenweg 7"
const val DEFECT_TITLE = "Schimmel im Bad"
const val RECENT_EVENT = "Flecken größer geworden"
const val OLD_EVENT = "Erster Fleck entdeckt"

/**
 * Tenant, unit and a mould defect with an event of now and one from the year 2000, stored through
 * the repositories; returns the defect's id once Home shows the unit.
 */
fun MainRule.seedDefect(): Long {
    val tenantId = seedTenantAndShowHome()
    val defectId = runBlocking {
        val unitId = container.rentalUnitRepository.create(tenantId, UNIT_STREET, "04109", "Leipzig")
        val defectId = container.defectRepository.create(unitId, "MOLD", DEFECT_TITLE, "Schwarze Flecken an der Decke")
        container.eventRepository.add(Event(defectId = defectId, startTimestamp = System.currentTimeMillis(), summary = RECENT_EVENT))
        val old = LocalDate.of(2000, 5, 4).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        container.eventRepository.add(Event(defectId = defectId, startTimestamp = old, summary = OLD_EVENT))
        defectId
    }
    waitUntilTextShown(UNIT_STREET)
    return defectId
}

/** Home -> the unit's defects -> the defect's detail. */
fun MainRule.openSeededDefect() {
    click(UNIT_STREET)
    waitUntilTextShown(DEFECT_TITLE)
    click(DEFECT_TITLE)
    waitUntilTextShown(text(R.string.letter_open))
}

/**
 * Like waitUntil, but also runs the main looper's due messages: view-model coroutines resuming on
 * the main thread after Room work are not run by Compose's own waiting while no screen shows them.
 */
fun ComposeTestRule.waitUntilLooped(condition: () -> Boolean) = waitUntil(30_000) {
    ShadowLooper.idleMainLooper()
    condition()
}

fun ComposeTestRule.isShown(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

/** Waits until [read] (a database query) gives a value [accepted] takes, and returns it. */
fun <T> ComposeTestRule.awaitStored(read: suspend () -> T, accepted: (T) -> Boolean): T {
    var value: T? = null
    waitUntilLooped { runBlocking { read() }.also { value = it }.let(accepted) }
    @Suppress("UNCHECKED_CAST")
    return value as T
}

/** Waits until some text node contains [part] and no longer shows [gone], if given. */
fun ComposeTestRule.waitUntilPreview(part: String, gone: String? = null) = waitUntil(30_000) {
    onAllNodes(hasText(part, substring = true)).fetchSemanticsNodes().isNotEmpty() &&
        (gone == null || onAllNodes(hasText(gone, substring = true)).fetchSemanticsNodes().isEmpty())
}

/** The screen's outermost scrolling list (the photo strips inside it scroll too). */
fun ComposeTestRule.scrollListTo(matcher: SemanticsMatcher) =
    onNode(hasScrollToNodeAction() and !hasAnyAncestor(hasScrollToNodeAction())).performScrollToNode(matcher)

/**
 * Answers the system "save as" picker the app started with [file] and returns the file name the
 * app proposed.
 */
fun MainRule.answerCreateDocument(file: File): String {
    waitForIdle()
    val started = Shadows.shadowOf(activity).nextStartedActivityForResult
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.intent.action)
    val uri = Uri.fromFile(file)
    Shadows.shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
    return started.intent.getStringExtra(Intent.EXTRA_TITLE)!!
}

/** Answers the gallery picker the app started with [file]. */
fun MainRule.answerGalleryPick(file: File) {
    waitForIdle()
    val started = Shadows.shadowOf(activity).nextStartedActivityForResult
    Shadows.shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

/** Text of the plain-text share the app started last (through the system chooser). */
fun MainRule.lastSharedText(): String {
    waitForIdle()
    val chooser = generateSequence { Shadows.shadowOf(activity).nextStartedActivity }.last()
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    @Suppress("DEPRECATION")
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    return send.getStringExtra(Intent.EXTRA_TEXT)!!
}

/** A small real PNG in the cache folder, as a gallery would hand it over. */
fun MainRule.pngFile(name: String): File = File(activity.cacheDir, name).also {
    ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it)
}

/** The text PDFBox reads from the pages of [file]. */
fun pdfText(file: File): String = Loader.loadPDF(file).use { PDFTextStripper().getText(it) }
