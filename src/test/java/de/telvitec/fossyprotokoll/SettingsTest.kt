/*
 * Checks the Settings screen and the tenant edit dialog through the running activity, reading the
 * stored profile back through container. The first test seeds units, a landlord, defects and
 * photos in distinct numbers, so each count on screen can be told apart. It then checks the source
 * link's intent and saves an edited tenant. The second test walks through the dialog's validation
 * of name and e-mail.
 */
package de.telvitec.fossyprotokoll

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.local.MietmaengelDatabase
import de.telvitec.fossyprotokoll.data.local.entity.Photo
import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Job 3: Settings shows the tenant, the counts and the app facts; the tenant dialog edits the profile. */
@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The lower order makes the database rule wrap the activity rule.
     */
    @get:Rule(order = 0)
    val database = DatabaseClosingRule()

    /**
     * single() fails unless exactly one tenant profile is stored.
     */
    private fun profile(): TenantProfile =
        runBlocking { container.tenantProfileRepository.observeAll().first().single() }

    /**
     * The home menu leads to Settings, where tapping the tenant's name opens the edit dialog.
     */
    private fun openTenantDialog() {
        compose.clickIcon(compose.text(R.string.home_menu))
        compose.waitUntilTextShown("Erika Muster")
        compose.click("Erika Muster")
        compose.waitUntilTextShown(compose.text(R.string.tenant_edit))
    }

    @Test
    fun showsTenantCountsAndAppFactsAndEditsTenant() {
        // The waits below rely on the seeded tenant being shown as Erika Muster.
        val tenantId = compose.seedTenantAndShowHome(email = "erika@example.org")
        runBlocking {
            // 2 units, 1 landlord, 3 defects, 4 photos on two of the defects: every count differs.
            val unit = container.rentalUnitRepository.create(tenantId, "Hauptstraße 1", "01067", "Dresden")
            container.rentalUnitRepository.create(tenantId, "Nebenweg 2", "01069", "Dresden")
            container.landlordRepository.create("Haus GmbH", "Ring 3", "01099", "Dresden")
            val defects = (1..3).map { container.defectRepository.create(unit, "MOLD", "Mangel $it") }
            // Photos go straight into the DAO, with no image files behind them, since only the
            // counts are checked.
            val photos = MietmaengelDatabase.getInstance(compose.activity).photoDao()
            listOf(defects[0], defects[0], defects[0], defects[2]).forEachIndexed { i, defectId ->
                photos.insert(Photo(defectId = defectId, fileName = "p$i.jpg", createdAt = 0))
            }
        }
        compose.clickIcon(compose.text(R.string.home_menu))
        compose.waitUntilTextShown(compose.text(R.string.settings_title))
        // 4 is the photo count; waiting for it first gives the counts time to load before the
        // others are checked.
        compose.waitUntilTextShown("4")
        for (text in listOf("Erika Muster", "erika@example.org", "2", "1", "3", "0.5.1",
            compose.text(R.string.settings_license_value))) {
            compose.waitUntilTextShown(text)
        }

        compose.scrollAndClick(compose.text(R.string.settings_source))
        // The source entry must start a VIEW intent for an https address; Robolectric records the
        // intent instead of opening a browser.
        val view = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https", view.data?.scheme)

        compose.onNodeWithText("Erika Muster").performScrollTo().performClick()
        compose.waitUntilTextShown(compose.text(R.string.tenant_edit))
        // The padded input checks that name and e-mail are stored trimmed.
        compose.field(compose.text(R.string.settings_tenant_name)).performTextReplacement(" Erika Neu ")
        compose.field(compose.text(R.string.field_tenant_email)).performTextReplacement(" neu@example.org ")
        compose.click(compose.text(R.string.action_save))
        compose.waitUntilTextShown("neu@example.org")
        compose.onNodeWithText("Erika Neu").assertExists()
        assertEquals(TenantProfile(tenantId, "Erika Neu", "neu@example.org"), profile())
    }

    @Test
    fun tenantDialogRefusesBlankNameAndEmailWithoutAt() {
        compose.seedTenantAndShowHome(email = "erika@example.org")
        openTenantDialog()
        val save = compose.onNodeWithText(compose.text(R.string.action_save))
        val name = compose.field(compose.text(R.string.settings_tenant_name))
        val email = compose.field(compose.text(R.string.field_tenant_email))

        name.performTextReplacement("  ")
        save.assertIsNotEnabled()
        name.performTextReplacement("Erika Muster")
        // With a valid name, an address without '@' is enough on its own to keep Save disabled and
        // show the e-mail error.
        email.performTextReplacement("erika.example.org")
        save.assertIsNotEnabled()
        compose.onNodeWithText(compose.text(R.string.landlord_email_invalid)).assertExists()

        // The e-mail is optional: a blank one is accepted and stored as null.
        email.performTextReplacement("  ")
        save.assertIsEnabled()
        compose.click(compose.text(R.string.action_save))
        // With no e-mail stored, Settings shows its not-set text.
        compose.waitUntilTextShown(compose.text(R.string.settings_not_set))
        assertEquals(null, profile().email)
    }
}
