/*
 * Drives the landlord list reached from the Home menu: creating, editing and deleting a landlord
 * through its form, checked against the repository. A second test checks which form input keeps
 * save disabled. `fillForm` relies on the form's text fields appearing in a fixed order.
 */
package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Job 4: landlords from Settings - list, create, edit, delete after confirmation. */
@RunWith(AndroidJUnit4::class)
class LandlordTest {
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

    private fun landlords(): List<Landlord> = runBlocking { container.landlordRepository.observeAll().first() }

    /**
     * Needs a tenant profile first, because the menu is only reachable from Home.
     */
    private fun openLandlordList() {
        compose.seedTenantAndShowHome()
        compose.clickIcon(compose.text(R.string.home_menu))
        compose.waitUntilTextShown(compose.text(R.string.landlord_list_open))
        compose.click(compose.text(R.string.landlord_list_open))
        compose.waitUntilTextShown(compose.text(R.string.landlord_list_title))
    }

    /** Fills name, street, ZIP, city and e-mail, the form's fields in their order. */
    private fun fillForm(vararg values: String) {
        // The fields are taken in semantics order and matched to the values by index; fewer values
        // leave the later fields untouched.
        val fields = compose.onAllNodes(hasSetTextAction())
        values.forEachIndexed { i, value -> fields[i].performTextReplacement(value) }
    }

    @Test
    fun createEditAndDeleteLandlord() {
        openLandlordList()
        compose.waitUntilTextShown(compose.text(R.string.landlord_list_empty_title))

        compose.clickIcon(compose.text(R.string.landlord_list_add))
        compose.waitUntilTextShown(compose.text(R.string.landlord_form_title_new))
        // A padded name and a whitespace-only e-mail are expected back trimmed and as null.
        fillForm(" Haus GmbH ", "Ring 3", "01099", "Dresden", " ")
        compose.scrollAndClick(compose.text(R.string.action_save))
        // The list line shows street, ZIP code and city.
        compose.waitUntilTextShown("Ring 3, 01099 Dresden")
        val created = landlords().single()
        assertEquals(Landlord(created.id, "Haus GmbH", "Ring 3", "01099", "Dresden", null), created)

        compose.click("Haus GmbH")
        compose.waitUntilTextShown(compose.text(R.string.landlord_form_title_edit))
        // Waiting for a stored value keeps the replacements below from running before the form has
        // loaded the landlord.
        compose.waitUntilTextShown("Dresden")
        fillForm("Haus AG", "Ring 3", "01099", "Dresden", "post@haus.de")
        compose.scrollAndClick(compose.text(R.string.action_save))
        // A set e-mail is appended after a middle dot.
        compose.waitUntilTextShown("Ring 3, 01099 Dresden · post@haus.de")
        assertEquals(created.copy(name = "Haus AG", email = "post@haus.de"), landlords().single())

        compose.clickIcon(compose.text(R.string.action_delete))
        compose.waitUntilTextShown(compose.text(R.string.landlord_delete_message, "Haus AG"))
        compose.click(compose.text(R.string.action_delete))
        compose.waitUntilTextShown(compose.text(R.string.landlord_list_empty_title))
        assertEquals(emptyList<Landlord>(), landlords())
    }

    /**
     * Name, street, ZIP code and city are required, while an empty e-mail is allowed.
     */
    @Test
    fun formNeedsNameAddressAndAnEmailWithAt() {
        openLandlordList()
        compose.clickIcon(compose.text(R.string.landlord_list_add))
        compose.waitUntilTextShown(compose.text(R.string.landlord_form_title_new))
        val save = compose.onNodeWithText(compose.text(R.string.action_save))
        save.assertIsNotEnabled()

        val valid = listOf("Haus GmbH", "Ring 3", "01099", "Dresden", "")
        // Indices 0 to 3 blank each required field in turn; index 4, the e-mail, is left out
        // because empty is allowed there.
        for (blank in 0..3) {
            fillForm(*valid.toMutableList().also { it[blank] = "  " }.toTypedArray())
            save.assertIsNotEnabled()
        }
        // An e-mail without an at sign keeps save disabled and shows the error text.
        fillForm(*valid.dropLast(1).toTypedArray(), "post.haus.de")
        save.assertIsNotEnabled()
        compose.onNodeWithText(compose.text(R.string.landlord_email_invalid)).assertExists()
        fillForm(*valid.toTypedArray())
        save.assertIsEnabled()
    }
}
