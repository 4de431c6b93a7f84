package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import de.telvitec.fossyprotokoll.di.AppContainer
import kotlinx.coroutines.runBlocking

typealias MainRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** The app's own container, as the view models get it. */
val container: AppContainer
    get() = ApplicationProvider.getApplicationContext<FossyProtokollApplication>().container

fun MainRule.text(id: Int, vararg args: Any): String = activity.getString(id, *args)

/** Stores a tenant profile through the repository and waits until Home shows it. */
fun MainRule.seedTenantAndShowHome(name: String = "Erika Muster", email: String? = null): Long {
    val id = runBlocking { container.tenantProfileRepository.create(name, email) }
    waitUntilTextShown(text(R.string.home_title))
    return id
}

/** Text field whose label (inside the field) reads [label]. */
fun ComposeTestRule.field(label: String): SemanticsNodeInteraction =
    onNode(hasSetTextAction() and hasText(label))

/** Taps [text] once it is shown, as a user would: much of what the screens show loads from Room. */
fun ComposeTestRule.click(text: String) {
    waitUntilTextShown(text)
    onNodeWithText(text).performClick()
}

/** Clicks [text] in a scrolling screen, scrolled into view first as a user would. */
fun ComposeTestRule.scrollAndClick(text: String) = onNodeWithText(text).performScrollTo().performClick()

fun ComposeTestRule.clickIcon(description: String) = onNodeWithContentDescription(description).performClick()
