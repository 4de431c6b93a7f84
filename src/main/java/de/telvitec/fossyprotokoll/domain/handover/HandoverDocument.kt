package de.telvitec.fossyprotokoll.domain.handover

import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile
import de.telvitec.fossyprotokoll.domain.document.DocumentPhoto

/**
 * Domain model describing what the handover-protocol renderer needs:
 * the protocol header together with its rooms, meters and parties.
 *
 * Photos are carried as a [DocumentPhoto] list per room id and are only
 * rendered when [includePhotos] is set.
 */
data class HandoverDocument(
    val protocol: HandoverProtocol,
    val rooms: List<HandoverRoom>,
    val meters: List<HandoverMeter>,
    val rentalUnit: RentalUnit? = null,
    val tenant: TenantProfile? = null,
    val landlord: Landlord? = null,
    val photosByRoom: Map<Long, List<DocumentPhoto>> = emptyMap(),
    val includePhotos: Boolean = true,
)
