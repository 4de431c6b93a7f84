/*
 * Runs a move-in handover protocol end to end through the UI: seeds a unit, landlord and defects
 * through the repositories, creates the protocol, then edits its rooms, photo, meters, keys,
 * participants and notes, exports Markdown and deletes it. After each UI step the test waits until
 * the change is stored, reading it back through `contents()`. `contents()` depends on
 * `protocolId`, which is set only once the protocol exists. Some steps also wait for the screen,
 * because the next dialog starts from what the screen shows.
 */
package de.telvitec.fossyprotokoll

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.local.entity.DefectStatus
import de.telvitec.fossyprotokoll.data.local.entity.HandoverKind
import de.telvitec.fossyprotokoll.data.local.entity.HandoverStatus
import de.telvitec.fossyprotokoll.data.local.entity.MeterKind
import de.telvitec.fossyprotokoll.data.local.entity.RoomCondition
import de.telvitec.fossyprotokoll.data.local.relation.HandoverProtocolWithContents
import de.telvitec.fossyprotokoll.ui.util.formatAsDate
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Job 10: handover protocols of a rental unit. */
@RunWith(AndroidJUnit4::class)
class HandoverTest {
    /**
     * Order 1 makes the activity rule the inner one.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Order 0 makes this the outer rule, so its setup runs before the activity starts and its
     * teardown runs after the activity has finished.
     */
    @get:Rule(order = 0)
    val database = DatabaseClosingRule()

    /**
     * Stays 0 until the created protocol's id is read from the repository, so `contents()` and the
     * helpers built on it only make sense after that point.
     */
    private var protocolId = 0L

    /**
     * Takes the first emission of the repository flow by blocking the test thread. It is null once
     * the protocol no longer exists, which the final assertion relies on after deletion.
     */
    private fun contents(): HandoverProtocolWithContents? =
        runBlocking { container.handoverRepository.observeWithContents(protocolId).first() }

    /**
     * The predicate rejects null, so the value handed back is forced non-null and can be read
     * straight away, as the photo step does.
     */
    private fun awaitContents(accepted: (HandoverProtocolWithContents) -> Boolean) =
        compose.awaitStored({ contents() }) { it != null && accepted(it) }!!

    /**
     * Reads fresh stored contents on every call; `single` throws if no room or more than one room
     * carries [name].
     */
    private fun room(name: String) = contents()!!.rooms.single { it.name == name }

    /**
     * Clicks through the node's click action: the list moves whenever a database change reaches
     * it, which can carry a touch off its target between down and up.
     */
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

    /**
     * `onNodeWithText` needs exactly one node with [text], or the tap fails.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).tap()

    /** The node [matcher] finds, scrolled into view. */
    private fun scrolledTo(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // Scrolls the list first, so the returned node is on screen for the action that follows.
        compose.scrollListTo(matcher)
        return compose.onNode(matcher)
    }

    /** A control inside the card of room [name]. */
    private fun inRoom(name: String, control: SemanticsMatcher) = scrolledTo(control and hasAnySibling(hasText(name)))

    /**
     * Waits until the detail's row [label] shows [value]: the protocol dialogs start from what the
     * screen holds, so the next one may open only once the last save has reached the screen.
     */
    private fun awaitRow(label: Int, value: String) =
        compose.waitUntilShown(hasText(value) and hasAnySibling(hasText(compose.text(label))))

    /** Fills the open edit dialog's fields by label and saves. */
    private fun fillDialog(vararg values: Pair<Int, String>) {
        // Each field is found by its label and its whole text is replaced, in the order the pairs
        // are given.
        values.forEach { (label, value) -> compose.field(compose.text(label)).performTextReplacement(value) }
        // Saves only after every field has been filled.
        tap(compose.text(R.string.action_save))
    }

    /**
     * Steps run in a fixed order, and each one rests on the state stored by the steps before it.
     */
    @Test
    fun createEditExportAndDeleteHandover() {
        // The seeded tenant owns the rental unit created next.
        val tenantId = compose.seedTenantAndShowHome()
        // Only the open defect carries the landlord and a description; the second defect is marked
        // resolved so that it should not be offered.
        val (unitId, landlordId) = runBlocking {
            val unitId = container.rentalUnitRepository.create(tenantId, UNIT_STREET, "04109", "Leipzig")
            val landlordId = container.landlordRepository.create("Wohnbau GmbH", "Marktplatz 1", "04109", "Leipzig")
            container.defectRepository.create(unitId, "WINDOWS_DOORS", "Fenster klemmt", "Griff hakt", landlordId)
            val resolved = container.defectRepository.create(unitId, "HEATING", "Heizung kalt")
            container.defectRepository.updateStatus(resolved, DefectStatus.RESOLVED)
            unitId to landlordId
        }
        // The unit must be on Home before its handover list icon can be clicked.
        compose.waitUntilTextShown(UNIT_STREET)
        compose.clickIcon(compose.text(R.string.handover_list_open))
        compose.waitUntilTextShown(compose.text(R.string.handover_list_empty_title))

        // Create a move-in protocol adopting the open defect (the resolved one is not offered).
        compose.clickIcon(compose.text(R.string.handover_list_add))
        // The adoption list has loaded once the open defect shows, so an empty match for the
        // resolved one is meaningful and not just a list that has not loaded yet.
        compose.waitUntilTextShown("Fenster klemmt")
        assertTrue(compose.onAllNodes(hasText("Heizung kalt")).fetchSemanticsNodes().isEmpty())
        // Choose the kind, select the open defect, then confirm to create the protocol.
        tap(compose.text(R.string.handover_kind_move_in))
        tap("Fenster klemmt")
        tap(compose.text(R.string.action_confirm))
        // The detail headline is the kind label, a space and today's date as `formatAsDate`
        // renders it; the export file name later derives from it.
        val headline = compose.text(R.string.handover_kind_move_in) + " " + System.currentTimeMillis().formatAsDate()
        compose.waitUntilTextShown(headline)
        // The unit has just one protocol, so its id is read from the unit's list; `single` fails
        // if creation stored more than one.
        protocolId = runBlocking { container.handoverRepository.observeByRentalUnit(unitId).first() }.single().id
        val created = contents()!!
        assertEquals(HandoverKind.MOVE_IN, created.protocol!!.kind)
        assertEquals(landlordId, created.protocol!!.landlordId)
        // The default rooms come in position order, with the adopted defect appended last as a
        // room named after its title.
        assertEquals(
            listOf("Flur", "Küche", "Bad", "Wohnzimmer", "Schlafzimmer", "Balkon", "Keller", "Fenster klemmt"),
            created.rooms.sortedBy { it.position }.map { it.name },
        )
        // The adopted defect's description becomes that room's defects text.
        assertEquals("Griff hakt", room("Fenster klemmt").defects)
        // Three default meters in position order; later steps edit, add and delete among them.
        assertEquals(listOf(MeterKind.ELECTRICITY, MeterKind.GAS, MeterKind.COLD_WATER), created.meters.sortedBy { it.position }.map { it.kind })

        // Rooms: condition, rename with defects and remarks, delete, add, photo.
        inRoom("Küche", hasText(compose.text(R.string.handover_room_defects_found))).tap()
        awaitContents { c -> c.rooms.single { it.name == "Küche" }.condition == RoomCondition.DEFECTS_FOUND }
        // Renames the hallway room and gives it defects and remarks in a single dialog.
        inRoom("Flur", hasText(compose.text(R.string.action_edit))).tap()
        fillDialog(
            R.string.handover_room_name to "Diele",
            R.string.handover_room_defects to "Kratzer an der Tür",
            R.string.handover_room_remarks to "Frisch gestrichen",
        )
        // Waits for the database and then for the screen, since later matchers find this card by
        // its new name.
        awaitContents { c -> c.rooms.any { it.name == "Diele" } }
        compose.waitUntilTextShown("Diele")
        // The hallway's condition was never set by a tap, so the expected DEFECTS_FOUND must come
        // from saving its defects text.
        assertEquals(listOf(RoomCondition.DEFECTS_FOUND, "Kratzer an der Tür", "Frisch gestrichen"), room("Diele").let { listOf(it.condition, it.defects, it.remarks) })
        // The delete icon opens a confirmation; the second tap on the same label confirms it.
        inRoom("Bad", hasContentDescription(compose.text(R.string.action_delete))).tap()
        tap(compose.text(R.string.action_delete))
        awaitContents { c -> c.rooms.none { it.name == "Bad" } }
        // The add button lies below the rooms, so the list is scrolled to it before the tap.
        compose.scrollListTo(hasText(compose.text(R.string.handover_room_add)))
        tap(compose.text(R.string.handover_room_add))
        fillDialog(R.string.handover_room_name to "Abstellraum")
        awaitContents { c -> c.rooms.any { it.name == "Abstellraum" } }
        // The photo button sits deeper in the card than the room name, so it is matched through an
        // ancestor whose sibling shows the room name.
        scrolledTo(hasContentDescription(compose.text(R.string.photo_add)) and hasAnyAncestor(hasAnySibling(hasText("Diele")))).tap()
        tap(compose.text(R.string.photo_source_gallery))
        compose.answerGalleryPick(compose.pngFile("diele.png"))
        // Waits until a photo is stored; `single` also proves only one photo was added.
        val photo = awaitContents { it.photos.isNotEmpty() }.photos.single()
        assertEquals(room("Diele").id, photo.roomId)
        // The copied file must exist with content, not just the row that refers to it.
        assertTrue(container.handoverRepository.fileFor(photo).length() > 0)

        // Meters: number, reading and label; add; delete.
        compose.scrollListTo(hasText(compose.text(R.string.handover_meter_electricity)))
        tap(compose.text(R.string.handover_meter_electricity))
        // The reading is entered with a decimal comma and is expected back unchanged as text.
        fillDialog(R.string.handover_meter_number to "Z-4711", R.string.handover_meter_reading to "12345,6", R.string.handover_meter_label to "Keller")
        awaitContents { c -> c.meters.any { it.reading == "12345,6" && it.meterNumber == "Z-4711" && it.label == "Keller" } }
        compose.scrollListTo(hasText(compose.text(R.string.handover_meter_add)))
        // Choosing a kind in the add dialog creates the meter with no further form.
        tap(compose.text(R.string.handover_meter_add))
        tap(compose.text(R.string.handover_meter_hot_water))
        awaitContents { c -> c.meters.any { it.kind == MeterKind.HOT_WATER } }
        // A meter's delete button is the one beside its row.
        val gasRow = hasText(compose.text(R.string.handover_meter_gas)) and hasClickAction()
        scrolledTo(gasRow)
        // Each meter row has its own delete icon. The matcher keeps the one that shares a parent
        // with the gas row and has the same vertical centre, so a neighbouring row's icon cannot
        // match.
        compose.onNode(
            hasContentDescription(compose.text(R.string.action_delete)) and
                SemanticsMatcher("beside the gas meter") { node ->
                    node.parent!!.children.any { gasRow.matches(it) && it.boundsInRoot.center.y == node.boundsInRoot.center.y }
                },
        ).tap()
        // The confirmation message names the gas meter, which shows the dialog belongs to the
        // right row.
        compose.waitUntilTextShown(compose.text(R.string.handover_meter_delete_message, compose.text(R.string.handover_meter_gas)))
        tap(compose.text(R.string.action_delete))
        // Gas is gone while the edited, the remaining and the added meter stay.
        awaitContents { c -> c.meters.map { it.kind }.toSet() == setOf(MeterKind.ELECTRICITY, MeterKind.COLD_WATER, MeterKind.HOT_WATER) }

        // Keys, participants with witness, last renovation and notes.
        compose.scrollListTo(hasText(compose.text(R.string.handover_keys_handed_over)))
        // The keys row label is also the dialog's first field label.
        tap(compose.text(R.string.handover_keys_handed_over))
        // Key counts are typed as text; the later assertion expects them stored as the numbers 3
        // and 0.
        fillDialog(R.string.handover_keys_handed_over to "3", R.string.handover_keys_missing to "0")
        // The participants dialog must not open before the key counts have reached the screen.
        awaitRow(R.string.handover_keys_handed_over, "3")
        compose.scrollListTo(hasText(compose.text(R.string.handover_witness_name)))
        tap(compose.text(R.string.handover_witness_name))
        fillDialog(
            R.string.handover_participants_landlord_side to "Herr Hausmeister",
            R.string.handover_participants_tenant_side to "Max Muster",
            R.string.handover_witness_name to "Paul Zeuge",
            R.string.handover_witness_address to "Am Markt 2, Leipzig",
        )
        awaitRow(R.string.handover_witness_name, "Paul Zeuge")
        compose.scrollListTo(hasText(compose.text(R.string.handover_last_renovation)))
        tap(compose.text(R.string.handover_last_renovation))
        fillDialog(R.string.handover_last_renovation to "2019", R.string.handover_notes to "Parkett neu versiegelt")
        awaitRow(R.string.handover_notes, "Parkett neu versiegelt")
        // The screen already shows the notes; this waits until the stored protocol has them as
        // well before comparing every field.
        val edited = awaitContents { it.protocol!!.notes != null }.protocol!!
        assertEquals(
            listOf(3, 0, "Herr Hausmeister", "Max Muster", "Paul Zeuge", "Am Markt 2, Leipzig", "2019", "Parkett neu versiegelt"),
            with(edited) { listOf(keysHandedOver, keysMissing, participantsLandlordSide, participantsTenantSide, witnessName, witnessAddress, lastRenovation, notes) },
        )

        compose.scrollListTo(hasText(compose.text(R.string.protocol_status_final)))
        // Marking the protocol final precedes the export, which later moves the status on to
        // EXPORTED.
        tap(compose.text(R.string.protocol_status_final))
        awaitContents { it.protocol!!.status == HandoverStatus.FINAL }

        // Markdown holds everything entered; saving marks the protocol exported.
        val file = File(compose.activity.cacheDir, "uebergabe.md")
        compose.scrollListTo(hasText(compose.text(R.string.export_save_markdown)))
        tap(compose.text(R.string.export_save_markdown))
        // The suggested file name is the headline with dots removed and spaces turned into
        // hyphens, plus `.md`; for example a headline `X 1.2` gives `X-12.md`.
        assertEquals(headline.replace(".", "").replace(" ", "-") + ".md", compose.answerCreateDocument(file))
        // Waits for the saved message, then for the stored status change.
        compose.waitUntilLooped { compose.isShown(compose.text(R.string.protocol_detail_saved)) }
        awaitContents { it.protocol!!.status == HandoverStatus.EXPORTED }
        val markdown = file.readText()
        // Each fragment must appear in the export; the failure message carries the whole Markdown
        // so a mismatch can be seen.
        listOf(
            "**Anlass:** Übernahme der Wohnung (Einzug)",
            "**Vermieter:** Wohnbau GmbH, Marktplatz 1, 04109 Leipzig",
            "**Weitere Teilnehmer auf Mieterseite:** Max Muster",
            "### Diele\n\nFolgende Mängel wurden festgestellt:\n- Kratzer an der Tür\n\n**Bemerkung:** Frisch gestrichen\n\n- Foto\n",
            "### Fenster klemmt\n\nFolgende Mängel wurden festgestellt:\n- Griff hakt\n",
            "### Abstellraum\n\nIn Ordnung.\n",
            "**Strom (Keller):** Nr. Z-4711 · Stand 12345,6\n**Kaltwasser:** nicht abgelesen\n**Warmwasser:** nicht abgelesen\n",
            "**Übergeben:** 3\n**Fehlend:** 0",
            "## Letzte Renovierung\n\n2019",
            "Parkett neu versiegelt",
            "(Paul Zeuge, Am Markt 2, Leipzig)",
        ).forEach { assertTrue("$it in\n$markdown", it in markdown) }
        // The deleted room and the deleted gas meter must leave no trace in the export.
        assertTrue(markdown, "### Bad" !in markdown && "Gas" !in markdown)

        // Goes back to the list, deletes the protocol and confirms; the repository then has no
        // protocol for the id.
        compose.clickIcon(compose.text(R.string.action_back))
        compose.clickIcon(compose.text(R.string.action_delete))
        tap(compose.text(R.string.action_delete))
        compose.waitUntilTextShown(compose.text(R.string.handover_list_empty_title))
        assertEquals(null, contents())
    }
}
