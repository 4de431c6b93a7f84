/*
 * Builds a German defect complaint letter from a ComplaintLetterDocument as an ordered list of
 * document blocks, and can turn that list into Markdown. buildBlocks appends sender, landlord
 * address, place and date, subject, defect details, optional events and extra text, closing,
 * signature and a photo appendix in reading order. A missing tenant, rental unit or landlord drops
 * that part of the letter rather than failing.
 */
package de.telvitec.fossyprotokoll.domain.letter

import de.telvitec.fossyprotokoll.domain.document.DocumentBlock
import de.telvitec.fossyprotokoll.domain.document.MarkdownRenderer
import de.telvitec.fossyprotokoll.domain.document.formatAddress
import de.telvitec.fossyprotokoll.domain.document.formatDate
import de.telvitec.fossyprotokoll.domain.protocol.formatPeriod

import java.time.ZoneId

/**
 * Baut das Mangelschreiben als strukturierte Blöcke (→ [DocumentBlock]).
 */
object ComplaintLetterRenderer {

    /**
     * The zone turns every epoch timestamp (written date, defect creation, event periods, response
     * deadline) into a calendar date.
     */
    fun buildBlocks(document: ComplaintLetterDocument, zone: ZoneId = ZoneId.systemDefault()): List<DocumentBlock> = buildList {
        val tenant = document.tenant
        val unit = document.rentalUnit
        val landlord = document.landlord

        // The tenant name appears twice: here as the sender and again below as the signature.
        if (tenant != null) add(DocumentBlock.Paragraph(tenant.displayName))
        if (unit != null) add(DocumentBlock.Paragraph("${unit.street}\n${unit.zipCode} ${unit.city}"))
        if (landlord != null) {
            add(DocumentBlock.Paragraph("${landlord.name}\n${landlord.street}\n${landlord.zipCode} ${landlord.city}"))
        }
        // Ort + Datum wie bei deutschen Geschäftsbriefen. Ohne Stadt nur das Datum.
        add(DocumentBlock.Paragraph(listOfNotNull(unit?.city, formatDate(document.writtenAt, zone)).joinToString(", ")))

        add(DocumentBlock.Heading(2, "Mangelanzeige: ${document.defect.title}"))
        add(DocumentBlock.Paragraph("Sehr geehrte Damen und Herren,"))
        add(
            DocumentBlock.Paragraph(
                "hiermit zeige ich Ihnen einen Mangel in der von mir gemieteten Wohnung" +
                    (unit?.let { " ${formatAddress(it.street, it.zipCode, it.city, it.description)}" } ?: "") +
                    " an.",
            ),
        )
        add(DocumentBlock.Field("Art des Mangels", document.defectTypeLabel))
        add(DocumentBlock.Field("Erfasst am", formatDate(document.defect.createdAt, zone)))
        document.defect.description?.takeIf { it.isNotBlank() }?.let { add(DocumentBlock.Paragraph(it)) }

        // Events are sorted by start time before listing, and the intro shows the total, so three
        // events give "(3)".
        val events = document.events.sortedBy { it.startTimestamp }
        // With includeEvents false or no events, neither the intro paragraph nor any bullets are
        // added.
        if (document.includeEvents && events.isNotEmpty()) {
            add(DocumentBlock.Paragraph("Dokumentierte Ereignisse (${events.size}):"))
            events.forEach { add(DocumentBlock.Bullet("${it.formatPeriod(zone)} — ${it.summary}")) }
        }

        // Whitespace-only text is dropped; any other text is trimmed before it is added.
        document.additionalText?.takeIf { it.isNotBlank() }?.let {
            add(DocumentBlock.Paragraph(it.trim()))
        }

        add(DocumentBlock.Paragraph("Ich bitte Sie, den Mangel zu beseitigen."))
        document.responseByTimestamp?.let {
            add(DocumentBlock.Paragraph("Ich bitte um eine Rückmeldung bis zum ${formatDate(it, zone)}."))
        }
        add(DocumentBlock.Paragraph("Mit freundlichen Grüßen"))
        if (tenant != null) add(DocumentBlock.Paragraph(tenant.displayName))

        // Photos keep their given order and follow the signature as an appendix, each as an image
        // block with its path and caption.
        if (document.includePhotos && document.photos.isNotEmpty()) {
            add(DocumentBlock.Heading(2, "Anlagen: Fotos (${document.photos.size})"))
            document.photos.forEach { add(DocumentBlock.Image(it.path, it.caption)) }
        }
    }

    fun renderAsMarkdown(document: ComplaintLetterDocument, zone: ZoneId = ZoneId.systemDefault()): String =
        MarkdownRenderer.render(buildBlocks(document, zone))
}
