/*
 * Turns a ProtocolDocument into an ordered list of neutral DocumentBlocks, and renderAsMarkdown
 * passes that list to MarkdownRenderer. The list opens with a title heading and header fields,
 * then an optional defect description and optional defect photos, then one numbered section per
 * event. Each event section takes its heading text from the formatPeriod extension and its bullets
 * from the detailLines extension. The zone argument is passed to every date and time formatter, so
 * all displayed timestamps share one time zone.
 */
package de.telvitec.fossyprotokoll.domain.protocol

import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.domain.document.DocumentBlock
import de.telvitec.fossyprotokoll.domain.document.MarkdownRenderer
import de.telvitec.fossyprotokoll.domain.document.formatAddress
import de.telvitec.fossyprotokoll.domain.document.formatDate
import de.telvitec.fossyprotokoll.domain.document.formatDateTime
import de.telvitec.fossyprotokoll.domain.document.formatTime

import java.time.ZoneId

/** Builds a Mangel-concentrated Protokoll as a neutral block document. */
object ProtocolRenderer {

    /**
     * Blocks are added in a fixed order. Tenant, rental unit and landlord fields appear only when
     * those values are non-null, so a document without them starts directly with the Mangel field.
     */
    fun buildBlocks(
        document: ProtocolDocument,
        zone: ZoneId = ZoneId.systemDefault(),
    ): List<DocumentBlock> = buildList {
        val protocol = document.protocol
        add(DocumentBlock.Heading(1, protocol.title))

        document.tenant?.let { tenant ->
            add(DocumentBlock.Field("Mieterin/Mieter", tenant.displayName))
        }
        document.rentalUnit?.let { unit ->
            add(
                DocumentBlock.Field(
                    "Wohnung",
                    formatAddress(unit.street, unit.zipCode, unit.city, unit.description),
                ),
            )
        }
        document.landlord?.let { landlord ->
            val address = formatAddress(landlord.street, landlord.zipCode, landlord.city, null)
            // The landlord address is formatted with a null description, unlike the rental unit
            // address.
            add(DocumentBlock.Field("Vermieter", "${landlord.name}, $address"))
        }
        add(DocumentBlock.Field("Mangel", "${document.defect.title} (${document.defectTypeLabel})"))
        add(
            DocumentBlock.Field(
                "Zeitraum",
                "${formatDate(protocol.fromTimestamp, zone)} bis ${formatDate(protocol.toTimestamp, zone)}",
            ),
        )
        add(DocumentBlock.Field("Erstellt am", formatDate(protocol.createdAt, zone)))

        document.defect.description?.takeIf { it.isNotBlank() }?.let { description ->
            add(DocumentBlock.Heading(2, "Beschreibung des Mangels"))
            add(DocumentBlock.Paragraph(description))
        }

        // Photos are skipped when includePhotos is false. The heading count uses the full
        // defectPhotos list, so three photos give "Fotos zum Mangel (3)".
        if (document.includePhotos && document.defectPhotos.isNotEmpty()) {
            add(DocumentBlock.Heading(2, "Fotos zum Mangel (${document.defectPhotos.size})"))
            document.defectPhotos.forEach { photo -> add(DocumentBlock.Image(photo.path, photo.caption)) }
        }

        // The count in this heading is shown even when it is zero. In that case the placeholder
        // paragraph follows.
        add(DocumentBlock.Heading(2, "Ereignisse (${document.events.size})"))
        if (document.events.isEmpty()) {
            add(DocumentBlock.Paragraph("Für diesen Zeitraum wurden keine Ereignisse erfasst."))
        } else {
            // Numbering is applied after sorting, so "1." is the earliest event by start time,
            // whatever the input order.
            document.events.sortedBy { it.startTimestamp }.forEachIndexed { index, event ->
                add(DocumentBlock.Heading(3, "${index + 1}. ${event.formatPeriod(zone)}"))
                add(DocumentBlock.Paragraph(event.summary))
                event.detailLines().forEach { line -> add(DocumentBlock.Bullet(line)) }
                if (document.includePhotos) {
                    // An event with no entry in photosByEvent simply gets no images.
                    document.photosByEvent[event.id].orEmpty().forEach { photo ->
                        add(DocumentBlock.Image(photo.path, photo.caption))
                    }
                }
            }
        }
    }

    fun renderAsMarkdown(
        document: ProtocolDocument,
        zone: ZoneId = ZoneId.systemDefault(),
    ): String = MarkdownRenderer.render(buildBlocks(document, zone))
}

fun Event.formatPeriod(zone: ZoneId): String {
    val start = formatDateTime(startTimestamp, zone)
    // An event without an end time shows only its start.
    val end = endTimestamp ?: return start
    // The two dates are compared as formatted strings in the given zone. So whether an event
    // counts as same-day depends on the zone.
    val sameDay = formatDate(startTimestamp, zone) == formatDate(end, zone)
    return if (sameDay) "$start bis ${formatTime(end, zone)}" else "$start bis ${formatDateTime(end, zone)}"
}

/**
 * Each line is added only when its field is non-null and, for text fields, not blank. Severity is
 * checked only for null, so 3 becomes "Stärke: 3 von 5".
 */
fun Event.detailLines(): List<String> = buildList {
    category?.takeIf { it.isNotBlank() }?.let { add("Kategorie: $it") }
    affectedRoom?.takeIf { it.isNotBlank() }?.let { add("Betroffener Raum: $it") }
    severity?.let { add("Stärke: $it von 5") }
    impact?.takeIf { it.isNotBlank() }?.let { add("Auswirkung: $it") }
    witnesses?.takeIf { it.isNotBlank() }?.let { add("Zeugen: $it") }
    notes?.takeIf { it.isNotBlank() }?.let { add("Notizen: $it") }
}
