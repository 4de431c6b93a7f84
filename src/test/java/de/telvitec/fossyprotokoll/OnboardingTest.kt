/*
 * Checks first start: with no profile stored, onboarding shows, a non-blank name creates exactly
 * one trimmed profile and leads to Home, and a blank name creates nothing.
 */
package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Job 1: first start shows onboarding; a name creates the tenant profile and leads to Home. */
@RunWith(AndroidJUnit4::class)
class OnboardingTest {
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

    private fun profiles() = runBlocking { container.tenantProfileRepository.observeAll().first() }

    @Test
    fun nameCreatesProfileAndShowsHome() {
        compose.waitUntilTextShown(compose.text(R.string.onboarding_title))
        // The padded name is expected to be stored trimmed.
        compose.field(compose.text(R.string.onboarding_name_label)).performTextReplacement("  Erika Muster ")
        compose.scrollAndClick(compose.text(R.string.onboarding_create))

        compose.waitUntilTextShown(compose.text(R.string.home_title))
        // A new profile has no units, so Home shows its empty state.
        compose.waitUntilTextShown(compose.text(R.string.home_empty_title))
        assertEquals(listOf("Erika Muster"), profiles().map { it.displayName })
    }

    @Test
    fun blankNameIsRefused() {
        compose.waitUntilTextShown(compose.text(R.string.onboarding_title))
        val create = compose.onNodeWithText(compose.text(R.string.onboarding_create))
        create.assertIsNotEnabled()
        compose.field(compose.text(R.string.onboarding_name_label)).performTextReplacement("   ")
        create.assertIsNotEnabled()
        // The click on the disabled button must have no effect; waiting for idle lets anything it
        // could start finish before the repository is checked.
        create.performClick()
        compose.waitForIdle()

        assertTrue(profiles().isEmpty())
        // Onboarding stays on screen.
        compose.onNodeWithText(compose.text(R.string.onboarding_title)).assertExists()
    }
}
