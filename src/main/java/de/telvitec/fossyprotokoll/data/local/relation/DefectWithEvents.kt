package de.telvitec.fossyprotokoll.data.local.relation

import androidx.room.Embedded
import androidx.room.Relation
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.Event

/**
 * A defect together with all of its events. The events come in the order the database returns
 * them; callers sort them by startTimestamp where the order matters.
 */
data class DefectWithEvents(
    @Embedded val defect: Defect,
    @Relation(parentColumn = "id", entityColumn = "defectId")
    val events: List<Event>,
)
