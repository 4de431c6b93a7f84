/*
 * Runs the defect screens of a seeded rental unit through Compose and checks the stored rows after
 * each step. The first test fills the form to create a defect, then edits it and deletes it. It
 * checks that the title is trimmed, a blank description is stored as null, and the landlord can be
 * set and cleared. The second test uses the detail's status chips and landlord picker, which write
 * to the defect directly without a form save. The screen is set by qualifiers to 360 by 1200 dp.
 */
package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.local.entity.DefectStatus
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 5: defects of a rental unit - create, edit, delete; status and landlord in the detail. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h1200dp")
class DefectTest {
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule(order = 0)
    val database = DatabaseClosingRule()

    @Test
    fun createEditDeleteDefect() {
        // No defect is seeded, so the unit's list starts with its empty-state title.
        val seed = compose.openSeededUnit()
        compose.waitUntilTextShown(compose.text(R.string.defect_list_empty_title))

        compose.clickIcon(compose.text(R.string.defect_list_add))
        compose.waitUntilTextShown(compose.text(R.string.defect_form_title))
        // The "Heizung" choice stores the type code HEATING, as the assertion below expects.
        compose.click("Heizung")
        // The leading and trailing spaces must be trimmed from the stored title.
        compose.input(0).performTextInput(" Heizkörper kalt ")
        compose.input(1).performTextInput("Seit Montag")
        // The landlord field starts at "none"; clicking it opens the choices that contain the
        // seeded landlord.
        compose.click(compose.text(R.string.landlord_select_none))
        compose.click(SEED_LANDLORD)
        compose.click(compose.text(R.string.action_save))
        compose.waitUntilTextShown("Heizkörper kalt")
        // single() fails unless exactly one defect row exists.
        val created = defectRows().single()
        // Five fields are compared as one list, so a failure shows them all together.
        assertEquals(listOf(seed.unitId, "HEATING", "Heizkörper kalt", "Seit Montag", seed.landlordId),
            listOf(created.rentalUnitId, created.defectTypeCode, created.title, created.description, created.landlordId))

        compose.clickIcon(compose.text(R.string.action_more))
        compose.click(compose.text(R.string.action_edit))
        compose.waitUntilTextShown(compose.text(R.string.defect_form_title_edit))
        // The edit form is filled from the stored defect; waiting for the landlord name means the
        // changes below go into loaded fields.
        compose.waitUntilTextShown(SEED_LANDLORD)
        compose.click("Schimmel")
        compose.input(0).performTextReplacement("Schimmel im Bad")
        // A description of one space must be stored as null.
        compose.input(1).performTextReplacement(" ")
        // Clicking the current landlord opens the picker again, and "none" clears it.
        compose.click(SEED_LANDLORD)
        compose.click(compose.text(R.string.landlord_select_none))
        compose.click(compose.text(R.string.action_save))
        // The save ends in a view-model coroutine, so the wait runs the main looper until the row
        // changes.
        compose.waitUntilLooped { defectRows().single().title == "Schimmel im Bad" }
        compose.waitUntilTextShown(compose.text(R.string.defect_list_title))
        // copy keeps id, unit, creation time and status, so only the four edited fields may
        // differ.
        assertEquals(created.copy(defectTypeCode = "MOLD", title = "Schimmel im Bad", description = null, landlordId = null),
            defectRows().single())

        compose.clickIcon(compose.text(R.string.action_more))
        compose.click(compose.text(R.string.action_delete))
        // The confirmation dialog names the defect; the second delete click below is the dialog's
        // button, not the menu item.
        compose.waitUntilTextShown(compose.text(R.string.defect_delete_message, "Schimmel im Bad"))
        compose.click(compose.text(R.string.action_delete))
        compose.waitUntilTextShown(compose.text(R.string.defect_list_empty_title))
        assertEquals(emptyList<Any>(), defectRows())
    }

    /** The detail's status chips and landlord picker write the defect; "none" clears the landlord. */
    @Test
    fun detailChangesStatusAndLandlord() {
        val seed = compose.openSeededUnit(withDefect = true)
        // Reads the row again on every call, so each wait sees the latest stored state.
        fun defect() = defectRows().single()

        // A chip click writes the status right away; no save step is involved.
        compose.click(compose.text(R.string.status_reported))
        compose.waitUntilLooped { defect().status == DefectStatus.REPORTED }
        compose.click(compose.text(R.string.status_resolved))
        compose.waitUntilLooped { defect().status == DefectStatus.RESOLVED }
        // The selected chip must show RESOLVED too, not only the stored row.
        compose.waitUntilLooped { compose.onAllNodes(hasText(compose.text(R.string.status_resolved)) and isSelected()).fetchSemanticsNodes().isNotEmpty() }

        compose.waitUntilTextShown(compose.text(R.string.defect_detail_landlord_none))
        compose.click(compose.text(R.string.defect_detail_landlord_change))
        compose.click(SEED_LANDLORD)
        compose.waitUntilLooped { defect().landlordId == seed.landlordId }
        compose.waitUntilTextShown(SEED_LANDLORD)

        compose.click(compose.text(R.string.defect_detail_landlord_change))
        compose.click(compose.text(R.string.landlord_select_none))
        compose.waitUntilLooped { defect().landlordId == null }
        compose.waitUntilTextShown(compose.text(R.string.defect_detail_landlord_none))
        // After clearing, the landlord's name must appear nowhere on screen.
        assertEquals(0, compose.onAllNodesWithText(SEED_LANDLORD).fetchSemanticsNodes().size)
        // Changing the landlord leaves the status set earlier unchanged.
        assertEquals(DefectStatus.RESOLVED, defect().status)
    }
}
