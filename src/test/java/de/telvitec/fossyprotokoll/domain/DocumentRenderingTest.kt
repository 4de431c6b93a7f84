/*
 * Renders the protocol, the complaint letter and the handover to Markdown from fixed entities and
 * compares the whole text. It then checks how optional parts drop out when data or options are
 * missing. All timestamps are built in one zone, and the same zone is passed to each renderer, so
 * dates and times print exactly as written. The last assertions trace the file-name rule on sample
 * strings.
 */
package de.telvitec.fossyprotokoll.domain

import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.HandoverKind
import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.data.local.entity.MeterKind
import de.telvitec.fossyprotokoll.data.local.entity.Protocol
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import de.telvitec.fossyprotokoll.data.local.entity.RoomCondition
import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile
import de.telvitec.fossyprotokoll.domain.document.DocumentPhoto
import de.telvitec.fossyprotokoll.domain.handover.HandoverDocument
import de.telvitec.fossyprotokoll.domain.handover.HandoverRenderer
import de.telvitec.fossyprotokoll.domain.letter.ComplaintLetterDocument
import de.telvitec.fossyprotokoll.domain.letter.ComplaintLetterRenderer
import de.telvitec.fossyprotokoll.domain.protocol.ProtocolDocument
import de.telvitec.fossyprotokoll.domain.protocol.ProtocolRenderer
import de.telvitec.fossyprotokoll.ui.util.toFileName
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Markdown of the three documents (protocol, complaint letter, handover) and the file name rule. */
class DocumentRenderingTest {
    /**
     * A fixed named zone, also passed to every renderer, keeps the printed dates and times
     * independent of the host's zone.
     */
    private val zone = ZoneId.of("Europe/Berlin")
    /**
     * Local time in 2024 in that zone, as epoch millis; hour and minute default to midnight.
     */
    private fun at(month: Int, day: Int, hour: Int = 0, minute: Int = 0) =
        LocalDateTime.of(2024, month, day, hour, minute).atZone(zone).toInstant().toEpochMilli()

    private val tenant = TenantProfile(1, "Erika Muster")
    private val unit = RentalUnit(2, 1, "Lindenweg 7", "04109", "Leipzig", "2. OG")
    private val landlord = Landlord(3, "Wohnbau GmbH", "Marktplatz 1", "04109", "Leipzig")
    private val defect = Defect(4, 2, 3, "MOLD", "Schimmel im Bad", "Schwarze Flecken", at(3, 1, 9))
    /**
     * These events are given out of order, yet the expected protocol and letter list 2 March
     * first, so the renderers do not keep list order. Event 6 starts and ends on 10 March, so its
     * end prints only as 14:30; event 5 ends a day later, so its full end date prints.
     */
    private val events = listOf(
        Event(6, 4, at(3, 10, 10), at(3, 10, 14, 30), "Flecken größer", category = "Feuchtigkeit", severity = 4),
        Event(5, 4, at(3, 2, 8), at(3, 3, 9, 15), "Erster Fleck"),
    )
    private val photo = DocumentPhoto("/photos/a.jpg", "Decke")

    @Test
    fun protocolAndLetterMarkdown() {
        // The protocol runs from 1 March 00:00 to 31 March 23:59 and was created at noon on 1
        // April, which gives the Zeitraum and Erstellt am lines; event 6's photo has no caption,
        // so it prints as a bare "- Foto".
        val protocol = ProtocolDocument(
            Protocol(7, 4, "Protokoll März 2024", at(3, 1), at(3, 31, 23, 59), at(4, 1, 12)),
            defect, "Schimmel", events, unit, tenant, landlord,
            defectPhotos = listOf(photo),
            photosByEvent = mapOf(6L to listOf(DocumentPhoto("/photos/b.jpg"))),
        )
        assertEquals(
            """
            # Protokoll März 2024

            **Mieterin/Mieter:** Erika Muster
            **Wohnung:** Lindenweg 7, 04109 Leipzig, 2. OG
            **Vermieter:** Wohnbau GmbH, Marktplatz 1, 04109 Leipzig
            **Mangel:** Schimmel im Bad (Schimmel)
            **Zeitraum:** 01.03.2024 bis 31.03.2024
            **Erstellt am:** 01.04.2024

            ## Beschreibung des Mangels

            Schwarze Flecken

            ## Fotos zum Mangel (1)

            - Foto: Decke

            ## Ereignisse (2)

            ### 1. 02.03.2024, 08:00 bis 03.03.2024, 09:15

            Erster Fleck

            ### 2. 10.03.2024, 10:00 bis 14:30

            Flecken größer
            - Kategorie: Feuchtigkeit
            - Stärke: 4 von 5
            - Foto

            """.trimIndent(),
            ProtocolRenderer.renderAsMarkdown(protocol, zone),
        )
        // Without events the count reads 0 and a fixed sentence follows; with includePhotos false
        // no photo line appears, although defectPhotos is still set.
        val bare = ProtocolRenderer.renderAsMarkdown(protocol.copy(events = emptyList(), includePhotos = false), zone)
        assertTrue(bare, bare.endsWith("## Ereignisse (0)\n\nFür diesen Zeitraum wurden keine Ereignisse erfasst.\n"))
        assertFalse(bare, "Foto" in bare)

        // With no landlord there is no recipient block: the tenant's name and the unit's street
        // and postcode lines come first, then the unit's city with the date. The padded additional
        // text prints trimmed, and the response date produces the deadline sentence.
        val letter = ComplaintLetterDocument(
            defect, "Schimmel", tenant, unit, landlord = null, events = events, writtenAt = at(3, 15, 18),
            photos = listOf(photo), responseByTimestamp = at(3, 29), additionalText = "  Bitte um einen Termin.  ",
        )
        assertEquals(
            """
            Erika Muster

            Lindenweg 7
            04109 Leipzig

            Leipzig, 15.03.2024

            ## Mangelanzeige: Schimmel im Bad

            Sehr geehrte Damen und Herren,

            hiermit zeige ich Ihnen einen Mangel in der von mir gemieteten Wohnung Lindenweg 7, 04109 Leipzig, 2. OG an.

            **Art des Mangels:** Schimmel
            **Erfasst am:** 01.03.2024

            Schwarze Flecken

            Dokumentierte Ereignisse (2):
            - 02.03.2024, 08:00 bis 03.03.2024, 09:15 — Erster Fleck
            - 10.03.2024, 10:00 bis 14:30 — Flecken größer

            Bitte um einen Termin.

            Ich bitte Sie, den Mangel zu beseitigen.

            Ich bitte um eine Rückmeldung bis zum 29.03.2024.

            Mit freundlichen Grüßen

            Erika Muster

            ## Anlagen: Fotos (1)

            - Foto: Decke

            """.trimIndent(),
            ComplaintLetterRenderer.renderAsMarkdown(letter, zone),
        )
        // Adding the landlord puts its address block between sender and date; a blank additional
        // text, like the disabled events and photos, leaves no section, so the description runs
        // straight into the request.
        val options = ComplaintLetterRenderer.renderAsMarkdown(
            letter.copy(landlord = landlord, includeEvents = false, includePhotos = false, additionalText = " "), zone,
        )
        assertTrue(options, "04109 Leipzig\n\nWohnbau GmbH\nMarktplatz 1\n04109 Leipzig\n\nLeipzig, 15.03.2024" in options)
        assertFalse(options, "Ereignisse" in options || "Anlagen" in options || "Foto" in options)
        assertTrue(options, "Schwarze Flecken\n\nIch bitte Sie" in options)
    }

    @Test
    fun handoverMarkdownAndFileNames() {
        // A move-out on 30 June; a missing-key count of 0 is still printed, and the witness's name
        // and address follow the witness signature line.
        val protocol = HandoverProtocol(
            9, 2, 3, HandoverKind.MOVE_OUT, at(6, 30, 10),
            participantsLandlordSide = "Herr Hausmeister", witnessName = "Paul Zeuge", witnessAddress = "Am Markt 2",
            keysHandedOver = 2, keysMissing = 0, lastRenovation = "2019", notes = "Parkett versiegelt", createdAt = at(6, 30),
        )
        // Küche shows its remark and the photo keyed by its id 11; Bad's text is split into lines,
        // blank ones are dropped and each is trimmed into a bullet; Flur has defects but no text,
        // so it gets the placeholder bullet.
        val rooms = listOf(
            HandoverRoom(11, 9, "Küche", RoomCondition.IN_ORDER, remarks = "Herd neu", position = 0),
            HandoverRoom(12, 9, "Bad", RoomCondition.DEFECTS_FOUND, "Fliese gesprungen\n\n  Fuge dunkel ", position = 1),
            HandoverRoom(13, 9, "Flur", RoomCondition.DEFECTS_FOUND, position = 2),
        )
        // Kind, location, number and reading make "Strom (Keller): Nr. 123 · Stand 4567"; a meter
        // without a reading prints "nicht abgelesen".
        val meters = listOf(
            HandoverMeter(21, 9, MeterKind.ELECTRICITY, "Keller", "123", "4567", 0),
            HandoverMeter(22, 9, MeterKind.GAS, position = 1),
        )
        val document = HandoverDocument(protocol, rooms, meters, unit, tenant, landlord, mapOf(11L to listOf(photo)))
        assertEquals(
            """
            # Wohnungsübergabeprotokoll

            **Anlass:** Rückgabe der Wohnung (Auszug)
            **Datum der Besichtigung:** 30.06.2024
            **Wohnung:** Lindenweg 7, 04109 Leipzig, 2. OG
            **Mieterin/Mieter:** Erika Muster
            **Vermieter:** Wohnbau GmbH, Marktplatz 1, 04109 Leipzig
            **Weitere Teilnehmer auf Vermieterseite:** Herr Hausmeister

            ## Zustand der Räume

            ### Küche

            In Ordnung.

            **Bemerkung:** Herd neu

            - Foto: Decke

            ### Bad

            Folgende Mängel wurden festgestellt:
            - Fliese gesprungen
            - Fuge dunkel

            ### Flur

            Folgende Mängel wurden festgestellt:
            - Ohne nähere Angabe.

            ## Zählerstände

            **Strom (Keller):** Nr. 123 · Stand 4567
            **Gas:** nicht abgelesen

            ## Schlüssel

            **Übergeben:** 2
            **Fehlend:** 0

            ## Letzte Renovierung

            2019

            ## Bemerkungen

            Parkett versiegelt

            ## Unterschriften

            Ort, Datum: ______________________________

            Vermieter: _______________________________

            Mieterin/Mieter: _________________________

            Zeuge/Zeugin: ____________________________  (Paul Zeuge, Am Markt 2)

            """.trimIndent(),
            HandoverRenderer.renderAsMarkdown(document, zone),
        )
        // A move-in with no rooms, meters, parties or details: the placeholder sentence under the
        // rooms heading is followed directly by the signatures, and with no witness the witness
        // line is left out.
        val empty = HandoverRenderer.renderAsMarkdown(
            HandoverDocument(HandoverProtocol(rentalUnitId = 2, kind = HandoverKind.MOVE_IN, inspectionDate = at(1, 2), createdAt = 0), emptyList(), emptyList()),
            zone,
        )
        assertTrue(empty, "## Zustand der Räume\n\nEs wurden keine Räume erfasst.\n\n## Unterschriften" in empty)
        assertFalse(empty, "Zeuge" in empty)

        // File names: only letters, digits, '-', '_' and spaces (made '-'), at most 60 characters.
        assertEquals("Mangelanzeige-SchimmelBad-2OG", " Mangelanzeige: Schimmel/Bad  (2.OG) ".toFileName())
        // Umlauts count as letters, and '_' is kept.
        assertEquals("Übergabe-Küche_1", "Übergabe Küche_1".toFileName())
        // 80 'a's come back as the first 60.
        assertEquals("a".repeat(60), "a".repeat(80).toFileName())
        // When nothing survives the filter, the name falls back to "dokument".
        assertEquals("dokument", " ?! ".toFileName())
    }
}
