package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule

/** Waits until a node with [text] is composed (Room and the view models load asynchronously). */
fun ComposeTestRule.waitUntilTextShown(text: String, substring: Boolean = false) {
    waitUntil(30_000) {
        onAllNodes(hasText(text, substring = substring), useUnmergedTree = true)
            .fetchSemanticsNodes().isNotEmpty()
    }
}
