/*
 * Runs the complaint letter screen of one seeded defect from start to finish. It opens the letter
 * from the defect detail and checks that the preview is built from the tenant, unit, defect and
 * events. It then changes the letter's options and adds a landlord through the repository while
 * the screen stays open. Last, it shares the letter and saves it, and checks that the shared text
 * and the saved file match.
 */
package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.ui.util.formatAsDate
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Job 9: the complaint letter of a defect. */
@RunWith(AndroidJUnit4::class)
class ComplaintLetterTest {
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * JUnit applies the lower order as the outer rule, so this rule wraps the compose rule defined
     * above.
     */
    @get:Rule(order = 0)
    val database = DatabaseClosingRule()

    @Test
    fun letterPreviewOptionsLandlordHintSaveAndShare() {
        val defectId = compose.seedDefect()
        compose.openSeededDefect()
        compose.scrollAndClick(compose.text(R.string.letter_open))

        // Built from tenant, unit, defect and all its events; no landlord yet, so the hint shows.
        compose.waitUntilTextShown(compose.text(R.string.letter_no_landlord))
        // Header block: tenant name, unit street, then zip and city, then the unit's city with
        // today's date formatted by formatAsDate.
        compose.waitUntilPreview("Erika Muster\n\n$UNIT_STREET\n04109 Leipzig\n\nLeipzig, ${System.currentTimeMillis().formatAsDate()}")
        listOf("## Mangelanzeige: $DEFECT_TITLE", "**Art des Mangels:** Schimmel", "Schwarze Flecken an der Decke", RECENT_EVENT, OLD_EVENT)
            .forEach { compose.waitUntilPreview(it) }

        // The first switch is "include events".
        compose.onAllNodes(isToggleable())[0].performClick()
        // The title keeps the preview present while the old event from the year 2000 must
        // disappear once the events switch is off.
        compose.waitUntilPreview(DEFECT_TITLE, gone = OLD_EVENT)
        // onNode requires exactly one match, so the letter screen must have a single text field at
        // this point.
        compose.onNode(hasSetTextAction()).performTextInput("Bitte melden Sie sich bis Monatsende.")
        compose.scrollAndClick(compose.text(R.string.letter_add_response_date))
        // Expected order: the typed text, a fixed request sentence, then the response-date line
        // with today's date.
        compose.waitUntilPreview("Bitte melden Sie sich bis Monatsende.\n\nIch bitte Sie, den Mangel zu beseitigen.\n\n" +
            "Ich bitte um eine Rückmeldung bis zum ${System.currentTimeMillis().formatAsDate()}.")

        // The landlord is written straight to the database, not through the screen, so the open
        // preview must pick up the stored change by itself.
        runBlocking {
            val landlordId = container.landlordRepository.create("Wohnbau GmbH", "Marktplatz 1", "04109", "Leipzig")
            container.defectRepository.updateLandlord(defectId, landlordId)
        }
        // The landlord's address block replaces the no-landlord hint.
        compose.waitUntilPreview("Wohnbau GmbH\nMarktplatz 1\n04109 Leipzig", gone = compose.text(R.string.letter_no_landlord))

        compose.scrollAndClick(compose.text(R.string.protocol_detail_share))
        val shared = compose.lastSharedText()
        // The shared text is passed as the message, so a failure prints the whole letter.
        assertTrue(shared, "Wohnbau GmbH" in shared && "Bitte melden Sie sich bis Monatsende." in shared)

        val file = File(compose.activity.cacheDir, "brief.md")
        compose.scrollAndClick(compose.text(R.string.export_save_markdown))
        // The proposed name is "Mangelanzeige-" plus the defect title with spaces turned into
        // hyphens: "Schimmel im Bad" becomes "Schimmel-im-Bad.md".
        assertEquals("Mangelanzeige-Schimmel-im-Bad.md", compose.answerCreateDocument(file))
        compose.waitUntilLooped { compose.isShown(compose.text(R.string.protocol_detail_saved)) }
        // The saved Markdown must equal the shared text exactly, so both outputs come from the
        // same letter state.
        assertEquals(shared, file.readText())
        // The events switch turned off above still applies to the exported text.
        assertFalse(OLD_EVENT in shared)
    }
}
