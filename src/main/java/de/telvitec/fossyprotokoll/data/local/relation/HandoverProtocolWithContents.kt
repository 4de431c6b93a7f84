package de.telvitec.fossyprotokoll.data.local.relation

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.HandoverPhoto
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom

/**
 * A handover protocol with its rooms, meters and the photos of all its rooms. The lists are not
 * sorted; callers order rooms and meters by position.
 */
data class HandoverProtocolWithContents(
    @Embedded val protocol: HandoverProtocol,
    @Relation(parentColumn = "id", entityColumn = "protocolId")
    val rooms: List<HandoverRoom>,
    @Relation(parentColumn = "id", entityColumn = "protocolId")
    val meters: List<HandoverMeter>,
    /** Photos hang off rooms, so they are reached through handover_rooms. */
    @Relation(
        parentColumn = "id",
        entityColumn = "roomId",
        associateBy = Junction(HandoverRoom::class, parentColumn = "protocolId", entityColumn = "id"),
    )
    val photos: List<HandoverPhoto>,
)
