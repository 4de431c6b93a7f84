package de.telvitec.fossyprotokoll

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isEditable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.core.content.FileProvider
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.Photo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Ids of the preconditions stored through the container for the defect, event and photo jobs. */
data class DefectSeed(val unitId: Long, val landlordId: Long, val defectId: Long?, val eventId: Long?)

const val SEED_STREET = "Lindenweg 7"
const val SEED_LANDLORD = "Hausverwaltung Nord"
const val SEED_DEFECT = "Heizung kalt"
const val SEED_EVENT = "Zugluft"

/**
 * Stores tenant, rental unit, landlord (and a defect when [withDefect], with an event when
 * [withEvent]) through the repositories, then opens the unit's defect list from Home - and the
 * defect's detail when there is one.
 */
fun MainRule.openSeededUnit(withDefect: Boolean = false, withEvent: Boolean = false): DefectSeed {
    val seed = runBlocking {
        val tenantId = container.tenantProfileRepository.create("Erika Muster")
        val unitId = container.rentalUnitRepository.create(tenantId, SEED_STREET, "01067", "Dresden")
        val landlordId = container.landlordRepository.create(SEED_LANDLORD, "Ring 1", "01069", "Dresden")
        val defectId = if (withDefect) container.defectRepository.create(unitId, "HEATING", SEED_DEFECT) else null
        val eventId = if (withEvent) {
            container.eventRepository.add(Event(defectId = defectId!!, startTimestamp = 1L, summary = SEED_EVENT))
        } else null
        DefectSeed(unitId, landlordId, defectId, eventId)
    }
    waitUntilTextShown(SEED_STREET)
    click(SEED_STREET)
    waitUntilTextShown(text(R.string.defect_list_title))
    if (withDefect) {
        waitUntilTextShown(SEED_DEFECT)
        click(SEED_DEFECT)
        waitUntilTextShown(text(R.string.defect_detail_landlord_change))
    }
    return seed
}

/** The [index]th text field the user can type into, in screen order. */
fun ComposeTestRule.input(index: Int): SemanticsNodeInteraction =
    onAllNodes(hasSetTextAction() and isEditable())[index]

fun defectRows(): List<Defect> = runBlocking { container.defectRepository.observeAll().first() }

fun eventRows(defectId: Long): List<Event> = runBlocking { container.eventRepository.getByDefect(defectId) }

fun photoRows(defectId: Long): List<Photo> =
    runBlocking { container.photoRepository.observeAllForDefect(defectId).first() }

/**
 * FileProvider keeps its roots in a static cache built from the first app's files folder; each
 * Robolectric test has a new folder, so the cache is emptied around tests that capture photos.
 */
fun clearFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
