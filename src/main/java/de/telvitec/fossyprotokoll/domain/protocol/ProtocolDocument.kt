package de.telvitec.fossyprotokoll.domain.protocol

import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.data.local.entity.Protocol
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile
import de.telvitec.fossyprotokoll.domain.document.DocumentPhoto

/** Inputs for building a Mangel-concentrated Protokoll. */
data class ProtocolDocument(
    val protocol: Protocol,
    val defect: Defect,
    val defectTypeLabel: String,
    val events: List<Event>,
    val rentalUnit: RentalUnit? = null,
    val tenant: TenantProfile? = null,
    val landlord: Landlord? = null,
    val defectPhotos: List<DocumentPhoto> = emptyList(),
    val photosByEvent: Map<Long, List<DocumentPhoto>> = emptyMap(),
    /** Whether defect and event photos are included in the output. */
    val includePhotos: Boolean = true,
)
