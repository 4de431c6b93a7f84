package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import de.telvitec.fossyprotokoll.data.local.MietmaengelDatabase
import org.junit.rules.ExternalResource

/** Waits until a node with [text] is composed (Room and the view models load asynchronously). */
fun ComposeTestRule.waitUntilTextShown(text: String, substring: Boolean = false) =
    waitUntilShown(hasText(text, substring = substring))

/** Waits until a node that [matcher] matches is composed. */
fun ComposeTestRule.waitUntilShown(matcher: SemanticsMatcher) = waitUntil(30_000) {
    onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
}

/**
 * Closes the app database after a test. As the outer rule (order 0) it runs once the compose rule
 * has closed the activity, so no screen still reloads from a closed database.
 */
class DatabaseClosingRule : ExternalResource() {
    override fun after() = MietmaengelDatabase.closeAndReset()
}
