/*
 * Drives rental units on Home: adding, editing and deleting a unit through its dialog and menu,
 * and opening the unit's defect and handover lists. Each action is checked both on screen and
 * through the repository. A second test checks when the unit dialog enables its save button.
 */
package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Job 2: rental units on Home - stat tiles, add, edit, delete, open defects and handovers. */
@RunWith(AndroidJUnit4::class)
class HomeRentalUnitTest {
    /**
     * Order 1 makes the activity rule the inner one.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Order 0 makes this rule run around the activity rule.
     */
    @get:Rule(order = 0)
    val database = DatabaseClosingRule()

    /**
     * The first value of the repository flow, read by blocking.
     */
    private fun units(): List<RentalUnit> = runBlocking { container.rentalUnitRepository.observeAll().first() }

    /**
     * Replaces all four fields on each call, so no text from a previous fill remains.
     */
    private fun fillUnitDialog(street: String, zip: String, city: String, description: String) {
        compose.field(compose.text(R.string.field_street)).performTextReplacement(street)
        compose.field(compose.text(R.string.field_zip_code)).performTextReplacement(zip)
        compose.field(compose.text(R.string.field_city)).performTextReplacement(city)
        compose.field(compose.text(R.string.field_rental_unit_description)).performTextReplacement(description)
    }

    /**
     * Data entered in the dialog is stored trimmed, and a blank description is stored as null.
     */
    @Test
    fun addEditDeleteUnitAndOpenItsLists() {
        val tenantId = compose.seedTenantAndShowHome()
        compose.waitUntilTextShown(compose.text(R.string.home_empty_title))

        compose.clickIcon(compose.text(R.string.home_add_rental_unit))
        compose.waitUntilTextShown(compose.text(R.string.rental_unit_dialog_title))
        // The street is padded and the description is only whitespace; the assertion below expects
        // trimmed text and a null description.
        fillUnitDialog(" Hauptstraße 1 ", "01067", "Dresden", "  ")
        compose.click(compose.text(R.string.action_save))
        compose.waitUntilTextShown("Hauptstraße 1")
        val unit = units().single()
        assertEquals(RentalUnit(unit.id, tenantId, "Hauptstraße 1", "01067", "Dresden", null), unit)

        // A defect of the unit shows in the defect tile and the unit's badge.
        runBlocking { container.defectRepository.create(unit.id, "HEATING", "Heizung kalt") }
        // Waits up to 30 seconds until exactly three nodes read "1". The unmerged tree counts
        // texts inside merged cards separately, so the badge is counted on its own.
        compose.waitUntil(30_000) {
            compose.onAllNodesWithText("1", useUnmergedTree = true).fetchSemanticsNodes().size == 3
        }

        compose.clickIcon(compose.text(R.string.action_more))
        compose.click(compose.text(R.string.action_edit))
        compose.waitUntilTextShown(compose.text(R.string.rental_unit_dialog_title_edit))
        fillUnitDialog("Hauptstraße 1", "01069", "Dresden", "2. OG links")
        compose.click(compose.text(R.string.action_save))
        // The subtitle joins ZIP code and city, then the description after a middle dot.
        compose.waitUntilTextShown("01069 Dresden · 2. OG links")
        // Only the fields that were changed differ from the stored unit.
        assertEquals(unit.copy(zipCode = "01069", description = "2. OG links"), units().single())

        // Tapping the unit opens its defect list, which shows the seeded defect.
        compose.click("Hauptstraße 1")
        compose.waitUntilTextShown("Heizung kalt")
        compose.clickIcon(compose.text(R.string.action_back))
        compose.waitUntilTextShown(compose.text(R.string.home_title))

        compose.clickIcon(compose.text(R.string.handover_list_open))
        compose.waitUntilTextShown(compose.text(R.string.handover_list_empty_title))
        compose.clickIcon(compose.text(R.string.action_back))
        compose.waitUntilTextShown(compose.text(R.string.home_title))

        compose.clickIcon(compose.text(R.string.action_more))
        compose.click(compose.text(R.string.action_delete))
        // The confirmation names the unit by its street.
        compose.waitUntilTextShown(compose.text(R.string.home_delete_unit_message, "Hauptstraße 1"))
        compose.click(compose.text(R.string.action_delete))
        compose.waitUntilTextShown(compose.text(R.string.home_empty_title))
        assertEquals(emptyList<RentalUnit>(), units())
    }

    /**
     * Each fill makes just one field blank or whitespace-only, so every disabled state is caused
     * by that one field.
     */
    @Test
    fun unitDialogNeedsStreetZipAndCityButNoDescription() {
        compose.seedTenantAndShowHome()
        compose.clickIcon(compose.text(R.string.home_add_rental_unit))
        compose.waitUntilTextShown(compose.text(R.string.rental_unit_dialog_title))
        val save = compose.onNodeWithText(compose.text(R.string.action_save))
        save.assertIsNotEnabled()

        fillUnitDialog(" ", "01067", "Dresden", "Beschreibung")
        save.assertIsNotEnabled()
        fillUnitDialog("Hauptstraße 1", "  ", "Dresden", "Beschreibung")
        save.assertIsNotEnabled()
        fillUnitDialog("Hauptstraße 1", "01067", "", "Beschreibung")
        save.assertIsNotEnabled()
        // An empty description alone still enables save.
        fillUnitDialog("Hauptstraße 1", "01067", "Dresden", "")
        save.assertIsEnabled()
    }
}
