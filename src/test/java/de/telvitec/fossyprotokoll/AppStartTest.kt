package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.local.MietmaengelDatabase
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The README's start command: launches MainActivity on a fresh app and prints the first screen. */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun closeDatabase() = MietmaengelDatabase.closeAndReset()

    @Test
    fun firstStartShowsOnboarding() {
        val title = compose.activity.getString(R.string.onboarding_title)
        compose.waitUntilTextShown(title)
        println(compose.onRoot(useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE))
    }
}
