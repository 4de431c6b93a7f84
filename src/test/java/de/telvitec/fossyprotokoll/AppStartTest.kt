/*
 * A single smoke test that passes once the onboarding title is on screen, leaving the printed
 * semantics tree in the test output.
 */
package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The README's start command: launches MainActivity on a fresh app and prints the first screen. */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Order 0 makes this the outer rule: it is set up before the compose rule launches
     * MainActivity and finishes after it.
     */
    @get:Rule(order = 0)
    val database = DatabaseClosingRule()

    @Test
    fun firstStartShowsOnboarding() {
        val title = compose.activity.getString(R.string.onboarding_title)
        compose.waitUntilTextShown(title)
        println(compose.onRoot(useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE))
    }
}
