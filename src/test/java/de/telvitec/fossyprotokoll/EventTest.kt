/*
 * Runs the event form of a seeded defect through Compose and checks the event rows after each
 * step. openNewEventForm seeds a unit with one defect and opens an empty form from the defect
 * detail. The first test fills every field and saves. It then edits the summary, adds an end time
 * and deletes the event. The second test checks that Save stays disabled for a blank summary and
 * for an end before the start, and that a refused event is never stored.
 */
package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.local.entity.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 6: events of a defect - create with every field, edit, delete; the form's refusals. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h1200dp")
class EventTest {
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule(order = 0)
    val database = DatabaseClosingRule()

    /**
     * Scrolls the Save button into view and returns it, so callers can assert its state and then
     * click it.
     */
    private fun save() = compose.onNodeWithText(compose.text(R.string.action_save)).performScrollTo()

    private fun openNewEventForm(): Long {
        // withDefect is true, so defectId is set and the non-null assertion holds.
        val defectId = compose.openSeededUnit(withDefect = true).defectId!!
        compose.clickIcon(compose.text(R.string.defect_detail_add_event))
        compose.waitUntilTextShown(compose.text(R.string.event_form_title))
        return defectId
    }

    @Test
    fun createEditDeleteEvent() {
        val defectId = openNewEventForm()
        // Fields in screen order: summary, category, room, impact, witnesses, notes.
        listOf(" Heizung aus ", "Heizung", "Bad", "Kein Warmwasser", "Nachbarin", "Techniker informiert")
            .forEachIndexed { i, value -> compose.input(i).performTextInput(value) }
        // A second click on the selected severity 2 clears it, which the next line confirms.
        compose.click("2")
        compose.click("2")
        compose.onNodeWithText("2").assertIsNotSelected()
        // Severity 4 is the value stored.
        compose.click("4")
        save().performClick()
        compose.waitUntilTextShown("Heizung aus")
        val created = eventRows(defectId).single()
        // Positional order: id, defect, start, end (null), summary (trimmed), category, room,
        // severity 4, impact, witnesses, notes.
        assertEquals(
            Event(created.id, defectId, created.startTimestamp, null, "Heizung aus", "Heizung", "Bad", 4,
                "Kein Warmwasser", "Nachbarin", "Techniker informiert"),
            created,
        )
        // The start defaults to the current time, so it must lie less than a minute in the past.
        assertTrue(System.currentTimeMillis() - created.startTimestamp < 60_000)

        compose.click("Heizung aus")
        compose.waitUntilTextShown(compose.text(R.string.event_form_title_edit))
        compose.waitUntilTextShown("Techniker informiert")
        compose.input(0).performTextReplacement("Heizung wieder aus")
        // Adding an end sets it equal to the start, as the expected row shows.
        compose.click(compose.text(R.string.event_end_add))
        save().performClick()
        // Waits until the stored end is present; the defect detail then comes back.
        compose.waitUntilLooped { eventRows(defectId).single().endTimestamp != null }
        compose.waitUntilTextShown(compose.text(R.string.defect_detail_landlord_change))
        assertEquals(
            created.copy(summary = "Heizung wieder aus", endTimestamp = created.startTimestamp),
            eventRows(defectId).single(),
        )

        // The delete action is an icon found by its label; the dialog below names the event.
        compose.clickIcon(compose.text(R.string.event_delete_title))
        compose.waitUntilTextShown(compose.text(R.string.event_delete_message, "Heizung wieder aus"))
        compose.click(compose.text(R.string.action_delete))
        compose.waitUntilLooped { eventRows(defectId).isEmpty() }
    }

    /** Save stays off for a blank summary and for an end picked before the start. */
    @Test
    fun blankSummaryAndEndBeforeStartAreRefused() {
        val defectId = openNewEventForm()
        save().assertIsNotEnabled()
        compose.input(0).performTextInput("   ")
        save().assertIsNotEnabled()
        compose.input(0).performTextReplacement("Wasser tropft")
        save().assertIsEnabled()

        // End = start, then a day of the previous month in the calendar, then the time dialog.
        compose.click(compose.text(R.string.event_end_add))
        compose.clickIcon(compose.text(R.string.field_event_end))
        // Any day of the previous month lies before a start taken now.
        compose.clickIcon(compose.text(androidx.compose.material3.R.string.m3c_date_picker_switch_to_previous_month))
        // The substring " 15, " matches the clickable day whose label contains the 15th.
        compose.onNode(hasClickAction() and hasText(" 15, ", substring = true)).performClick()
        compose.click(compose.text(R.string.action_confirm))
        // After the date is confirmed, a time dialog opens with its own confirm button.
        compose.waitUntilTextShown(compose.text(R.string.action_confirm))
        compose.click(compose.text(R.string.action_confirm))
        compose.waitUntilTextShown(compose.text(R.string.event_end_before_start))
        // Clicking a disabled Save does nothing, so no event row may exist.
        save().assertIsNotEnabled().performClick()
        assertEquals(emptyList<Event>(), eventRows(defectId))

        // Removing the end clears the error and enables Save again; the stored end stays null.
        compose.click(compose.text(R.string.event_end_remove))
        save().assertIsEnabled().performClick()
        compose.waitUntilLooped { eventRows(defectId).isNotEmpty() }
        assertEquals(null, eventRows(defectId).single().endTimestamp)
    }
}
