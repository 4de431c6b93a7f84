/*
 * Builds the handover protocol as an ordered list of document blocks, and can pass that list on to
 * the markdown renderer. buildBlocks appends the header fields, then the room, meter and key
 * sections, the renovation and notes paragraphs, and finally the signature lines. Each section
 * comes from a private extension that appends to the same list. Optional parties and text fields
 * are skipped when they are null or blank, so the block order is fixed but not every section
 * appears.
 */
package de.telvitec.fossyprotokoll.domain.handover

import de.telvitec.fossyprotokoll.data.local.entity.HandoverKind
import de.telvitec.fossyprotokoll.data.local.entity.RoomCondition
import de.telvitec.fossyprotokoll.domain.document.DocumentBlock
import de.telvitec.fossyprotokoll.domain.document.MarkdownRenderer
import de.telvitec.fossyprotokoll.domain.document.formatAddress
import de.telvitec.fossyprotokoll.domain.document.formatDate
import java.time.ZoneId

/**
 * Converts a [HandoverDocument] into a list of [DocumentBlock]s; the
 * markdown output is produced from those blocks by [MarkdownRenderer].
 */
object HandoverRenderer {

    /**
     * The zone is used only to format the inspection date; by default it follows the system zone.
     */
    fun buildBlocks(
        document: HandoverDocument,
        zone: ZoneId = ZoneId.systemDefault(),
    ): List<DocumentBlock> = buildList {
        val protocol = document.protocol
        add(DocumentBlock.Heading(1, "Wohnungsübergabeprotokoll"))
        add(
            DocumentBlock.Field(
                "Anlass",
                when (protocol.kind) {
                    HandoverKind.MOVE_IN -> "Übernahme der Wohnung (Einzug)"
                    HandoverKind.MOVE_OUT -> "Rückgabe der Wohnung (Auszug)"
                },
            ),
        )
        add(DocumentBlock.Field("Datum der Besichtigung", formatDate(protocol.inspectionDate, zone)))
        document.rentalUnit?.let {
            add(
                DocumentBlock.Field(
                    "Wohnung",
                    formatAddress(it.street, it.zipCode, it.city, it.description),
                ),
            )
        }
        document.tenant?.let {
            add(DocumentBlock.Field("Mieterin/Mieter", it.displayName))
        }
        document.landlord?.let {
            // The landlord's address is formatted without a description, and the name is joined in
            // front of it with a comma.
            add(DocumentBlock.Field("Vermieter", "${it.name}, ${formatAddress(it.street, it.zipCode, it.city, null)}"))
        }
        protocol.participantsLandlordSide?.takeIf { it.isNotBlank() }?.let {
            add(DocumentBlock.Field("Weitere Teilnehmer auf Vermieterseite", it))
        }
        protocol.participantsTenantSide?.takeIf { it.isNotBlank() }?.let {
            add(DocumentBlock.Field("Weitere Teilnehmer auf Mieterseite", it))
        }

        // Sections follow the header in this order; the rooms heading is always added, while the
        // meter and key sections may add nothing.
        addRooms(document)
        addMeters(document)
        addKeys(document)
        protocol.lastRenovation?.takeIf { it.isNotBlank() }?.let {
            add(DocumentBlock.Heading(2, "Letzte Renovierung"))
            add(DocumentBlock.Paragraph(it))
        }
        protocol.notes?.takeIf { it.isNotBlank() }?.let {
            add(DocumentBlock.Heading(2, "Bemerkungen"))
            add(DocumentBlock.Paragraph(it))
        }
        addSignatureLines(document)
    }

    /**
     * The rooms heading is always added, so an empty room list still yields a section with a
     * notice. Otherwise each room gets a sub-heading, a condition paragraph, any defect bullets, a
     * remark and its photos.
     */
    private fun MutableList<DocumentBlock>.addRooms(document: HandoverDocument) {
        add(DocumentBlock.Heading(2, "Zustand der Räume"))
        if (document.rooms.isEmpty()) {
            add(DocumentBlock.Paragraph("Es wurden keine Räume erfasst."))
            return
        }
        document.rooms.forEach { room ->
            add(DocumentBlock.Heading(3, room.name))
            add(
                DocumentBlock.Paragraph(
                    when (room.condition) {
                        RoomCondition.IN_ORDER -> "In Ordnung."
                        RoomCondition.DEFECTS_FOUND -> "Folgende Mängel wurden festgestellt:"
                    },
                ),
            )
            // A room with defects but no defect text still gets one placeholder bullet, so the
            // introductory sentence never stands alone.
            if (room.condition == RoomCondition.DEFECTS_FOUND) {
                val defects = room.defects?.takeIf { it.isNotBlank() }
                if (defects == null) {
                    add(DocumentBlock.Bullet("Ohne nähere Angabe."))
                } else {
                    // One bullet per non-empty line of the defects text.
                    defects.lines().map { it.trim() }.filter { it.isNotEmpty() }.forEach {
                        // For example, the text "Riss\n\n Fleck " yields two bullets, "Riss" and
                        // "Fleck".
                        add(DocumentBlock.Bullet(it))
                    }
                }
            }
            room.remarks?.takeIf { it.isNotBlank() }?.let {
                add(DocumentBlock.Field("Bemerkung", it))
            }
            // Photos are looked up by room id; a room without an entry adds no images, and no room
            // does when includePhotos is false.
            if (document.includePhotos) {
                val photos = document.photosByRoom[room.id].orEmpty()
                photos.forEach { photo ->
                    add(DocumentBlock.Image(photo.path, photo.caption))
                }
            }
        }
    }

    private fun MutableList<DocumentBlock>.addMeters(document: HandoverDocument) {
        // Unlike the rooms section, the meter section is left out entirely when no meters were
        // recorded.
        if (document.meters.isEmpty()) return
        add(DocumentBlock.Heading(2, "Zählerstände"))
        document.meters.forEach { meter ->
            add(DocumentBlock.Field(meter.displayLabel(), meter.formatReading()))
        }
    }

    private fun MutableList<DocumentBlock>.addKeys(document: HandoverDocument) {
        val handedOver = document.protocol.keysHandedOver
        val missing = document.protocol.keysMissing
        // The heading appears when at least one of the two values is set, and each set value gets
        // its own field.
        if (handedOver == null && missing == null) return
        add(DocumentBlock.Heading(2, "Schlüssel"))
        handedOver?.let { add(DocumentBlock.Field("Übergeben", it.toString())) }
        missing?.let { add(DocumentBlock.Field("Fehlend", it.toString())) }
    }

    private fun MutableList<DocumentBlock>.addSignatureLines(document: HandoverDocument) {
        add(DocumentBlock.Heading(2, "Unterschriften"))
        add(DocumentBlock.Paragraph("Ort, Datum: ______________________________"))
        add(DocumentBlock.Paragraph("Vermieter: _______________________________"))
        add(DocumentBlock.Paragraph("Mieterin/Mieter: _________________________"))
        // The witness line is added only for a non-blank name, and a blank address is dropped:
        // name "A" with address "B" ends in "(A, B)", and without an address in "(A)".
        document.protocol.witnessName?.takeIf { it.isNotBlank() }?.let { name ->
            val witnessLine = buildString {
                append("Zeuge/Zeugin: ____________________________")
                append("  (")
                append(listOfNotNull(name, document.protocol.witnessAddress?.takeIf { it.isNotBlank() }).joinToString(", "))
                append(")")
            }
            add(DocumentBlock.Paragraph(witnessLine))
        }
    }

    /**
     * Builds the blocks and passes them straight to MarkdownRenderer, using the same zone default
     * as buildBlocks.
     */
    fun renderAsMarkdown(
        document: HandoverDocument,
        zone: ZoneId = ZoneId.systemDefault(),
    ): String = MarkdownRenderer.render(buildBlocks(document, zone))
}
