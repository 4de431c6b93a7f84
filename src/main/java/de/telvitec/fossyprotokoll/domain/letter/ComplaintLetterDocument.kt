package de.telvitec.fossyprotokoll.domain.letter

import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile
import de.telvitec.fossyprotokoll.domain.document.DocumentPhoto

/** Alles, was ein Mangelschreiben braucht. */
data class ComplaintLetterDocument(
    val defect: Defect,
    val defectTypeLabel: String,
    val tenant: TenantProfile?,
    val rentalUnit: RentalUnit?,
    val landlord: Landlord?,
    val events: List<Event> = emptyList(),
    val writtenAt: Long,
    val includeEvents: Boolean = true,
    val photos: List<DocumentPhoto> = emptyList(),
    val includePhotos: Boolean = true,
    /** Optionale Frist, bis zu der eine Rückmeldung erbeten wird. */
    val responseByTimestamp: Long? = null,
    /** Optionaler freier Zusatztext, wird im Schreiben übernommen. */
    val additionalText: String? = null,
)
