/*
 * Drives the defect-protocol feature through the running activity and checks both the screen and
 * the stored state after each step. The first test seeds a defect with a captioned photo and
 * creates a protocol for the current month. It then refreshes the protocol after a new event,
 * marks it final, shares it, exports PDF and Markdown, and deletes it, reading the repositories
 * through container to confirm each change. The second test builds the form's view model directly
 * with a fixed clock to pin down the date-range rules without the UI.
 */
package de.telvitec.fossyprotokoll

import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolStatus
import de.telvitec.fossyprotokoll.presentation.ProtocolFormViewModel
import de.telvitec.fossyprotokoll.ui.util.firstDayOfMonthAsUtcDateMillis
import de.telvitec.fossyprotokoll.ui.util.formatUtcAsMonthYear
import java.io.File
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Job 8: defect protocols, and the range rule of the protocol form. */
@RunWith(AndroidJUnit4::class)
class ProtocolTest {
    /**
     * The database rule has the lower order, so it runs outermost: its setup comes before the
     * activity starts and its teardown after the activity is gone.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule(order = 0)
    val database = DatabaseClosingRule()

    /**
     * Loads the protocol with its linked events and reduces them to a set of summaries, so link
     * order does not matter; the !! turns a missing protocol into a test failure.
     */
    private fun linkedEvents(protocolId: Long) =
        runBlocking { container.protocolRepository.getWithEvents(protocolId)!!.events.map { it.summary }.toSet() }

    @Test
    fun createPreviewRefreshExportShareAndDeleteProtocol() {
        // The assertions below expect the seeded defect to have RECENT_EVENT inside the current
        // month and OLD_EVENT outside it.
        val defectId = compose.seedDefect()
        runBlocking {
            container.photoRepository.importAndAttach(defectId, null, Uri.fromFile(compose.pngFile("fleck.png")))
            // single() also checks that exactly one photo was attached; the caption set next is
            // what the preview and the PDF must show.
            val photo = container.photoRepository.observeAllForDefect(defectId).first().single()
            container.photoRepository.updateCaption(photo, "Fleck an der Decke")
        }
        compose.openSeededDefect()
        compose.scrollAndClick(compose.text(R.string.protocol_list_open))
        compose.waitUntilTextShown(compose.text(R.string.protocol_list_empty_title))
        compose.clickIcon(compose.text(R.string.protocol_list_add))

        // The form proposes the current month up to today; only the title is changed.
        val month = firstDayOfMonthAsUtcDateMillis(inMonth = System.currentTimeMillis()).formatUtcAsMonthYear()
        // Builds the default title the form proposes, from the first day of this month in UTC
        // millis formatted as month and year.
        compose.waitUntilTextShown("Protokoll $month")
        compose.onNodeWithText("Protokoll $month").performTextReplacement("Protokoll Schimmel")
        compose.click(compose.text(R.string.protocol_list_add))

        // Saving opens the new protocol: only the event in the range is linked.
        compose.waitUntilPreview("# Protokoll Schimmel")
        val protocol = runBlocking { container.protocolRepository.observeByDefect(defectId).first().single() }
        assertEquals(ProtocolStatus.DRAFT, protocol.status)
        assertEquals(setOf(RECENT_EVENT), linkedEvents(protocol.id))
        compose.waitUntilPreview("- Foto: Fleck an der Decke")
        assertTrue(compose.onAllNodes(hasText(OLD_EVENT, substring = true)).fetchSemanticsNodes().isEmpty())

        // An event recorded later joins on refresh.
        runBlocking {
            // This event starts now, so it lies inside the range that ends today, but it did not
            // exist when the protocol was saved.
            container.eventRepository.add(Event(defectId = defectId, startTimestamp = System.currentTimeMillis(), summary = "Geruch im Bad"))
        }
        compose.clickIcon(compose.text(R.string.protocol_detail_refresh))
        compose.waitUntilTextShown(compose.text(R.string.protocol_detail_refreshed))
        compose.waitUntilPreview("Geruch im Bad")
        assertEquals(setOf(RECENT_EVENT, "Geruch im Bad"), linkedEvents(protocol.id))

        compose.scrollAndClick(compose.text(R.string.protocol_status_final))
        // The click's write may land later, so the test polls the repository until the status
        // reads FINAL.
        compose.awaitStored({ container.protocolRepository.getById(protocol.id)!!.status }) { it == ProtocolStatus.FINAL }

        compose.scrollAndClick(compose.text(R.string.protocol_detail_share))
        val shared = compose.lastSharedText()
        // The shared text is the assertion message, so a failure prints it; it must begin with the
        // title as a Markdown heading.
        assertTrue(shared, shared.startsWith("# Protokoll Schimmel\n") && "Geruch im Bad" in shared)

        // PDF (with the photo): the pages carry the protocol's text; a save marks it exported.
        val pdf = File(compose.activity.cacheDir, "protokoll.pdf")
        compose.scrollAndClick(compose.text(R.string.export_save_pdf))
        // The suggested name comes from the title with its space turned into '-': "Protokoll
        // Schimmel" gives "Protokoll-Schimmel.pdf".
        assertEquals("Protokoll-Schimmel.pdf", compose.answerCreateDocument(pdf))
        compose.waitUntilLooped { compose.isShown(compose.text(R.string.protocol_detail_saved)) }
        compose.awaitStored({ container.protocolRepository.getById(protocol.id)!!.status }) { it == ProtocolStatus.EXPORTED }
        val pdfText = pdfText(pdf)
        listOf("Protokoll Schimmel", "Wohnung:", UNIT_STREET, DEFECT_TITLE, RECENT_EVENT, "Geruch im Bad", "Fleck an der Decke")
            .forEach { assertTrue("$it in\n$pdfText", it in pdfText) }

        // Without photos, Markdown holds the preview's text.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        // onNode needs exactly one toggleable node, the photo switch; once it is off, the caption
        // leaves the preview while the events stay.
        compose.waitUntilPreview("Geruch im Bad", gone = "Fleck an der Decke")
        val markdown = File(compose.activity.cacheDir, "protokoll.md")
        compose.scrollAndClick(compose.text(R.string.export_save_markdown))
        assertEquals("Protokoll-Schimmel.md", compose.answerCreateDocument(markdown))
        compose.waitUntilLooped { markdown.length() > 0 }
        // The preview must contain the whole saved file, less its trailing newline.
        compose.waitUntilPreview(markdown.readText().trimEnd())
        assertFalse("Foto" in markdown.readText())

        compose.clickIcon(compose.text(R.string.action_back))
        compose.clickIcon(compose.text(R.string.action_delete))
        compose.click(compose.text(R.string.action_delete))
        compose.waitUntilTextShown(compose.text(R.string.protocol_list_empty_title))
        assertNull(runBlocking { container.protocolRepository.getById(protocol.id) })
    }

    @Test
    fun invertedRangeIsRefusedAndOneDayCoversTheWholeDay() {
        val defectId = compose.seedDefect()
        val zone = ZoneId.systemDefault()
        val day = LocalDate.of(2024, 3, 15)
        // Converts a local date and time in the system zone to epoch millis, the form in which
        // events are stored.
        fun at(date: LocalDate, time: LocalTime) = date.atTime(time).atZone(zone).toInstant().toEpochMilli()
        runBlocking {
            // The first and last second of 15 March, plus one minute before that day, test both
            // edges of a one-day range.
            listOf(at(day, LocalTime.MIDNIGHT) to "Morgens", at(day, LocalTime.of(23, 59, 59)) to "Nachts", at(day.minusDays(1), LocalTime.of(23, 59)) to "Vortag")
                .forEach { (time, summary) -> container.eventRepository.add(Event(defectId = defectId, startTimestamp = time, summary = summary)) }
        }
        // With now fixed at noon on 15 March 2024, the default title and range do not depend on
        // the real date.
        val form = ProtocolFormViewModel(
            SavedStateHandle(mapOf("defectId" to defectId)),
            container.protocolRepository,
            now = { at(day, LocalTime.NOON) },
        )
        assertEquals("Protokoll März 2024", form.formState.value.title)

        val to = form.formState.value.toUtcDate
        // Setting from to one day (24 h in millis) past the default to date gives from 16 March
        // and to 15 March: an inverted range.
        form.onFromDateChange(to + 24 * 60 * 60 * 1000L)
        assertTrue(form.formState.value.rangeIsInverted)
        form.save()
        // Saving an inverted range stores nothing, so no protocol id appears.
        assertNull(form.formState.value.savedProtocolId)

        // From and to on the same day: the whole local day, and only the protocol saved now exists.
        form.onFromDateChange(to)
        form.save()
        compose.waitUntilLooped { form.formState.value.savedProtocolId != null }
        // Midnight and 23:59:59 both fall inside the one-day range; 23:59 on the day before does
        // not.
        assertEquals(setOf("Morgens", "Nachts"), linkedEvents(form.formState.value.savedProtocolId!!))
        // Exactly one protocol exists, so the refused save wrote none.
        assertEquals(1, runBlocking { container.protocolRepository.observeByDefect(defectId).first() }.size)
    }
}
