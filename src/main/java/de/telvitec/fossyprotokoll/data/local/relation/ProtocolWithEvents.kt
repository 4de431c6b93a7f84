package de.telvitec.fossyprotokoll.data.local.relation

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.Protocol
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolEventCrossRef

/**
 * A protocol together with the events linked to it through [ProtocolEventCrossRef]. Only linked
 * events appear, not every event of the defect.
 */
data class ProtocolWithEvents(
    @Embedded val protocol: Protocol,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(ProtocolEventCrossRef::class, parentColumn = "protocolId", entityColumn = "eventId"),
    )
    val events: List<Event>,
)
