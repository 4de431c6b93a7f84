/*
 * Room entity for one room inspected within a handover protocol, holding its condition, defects
 * and remarks.
 */
package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Rooms are deleted together with their protocol (cascade), and protocolId is indexed for that
 * lookup.
 */
@Entity(
    tableName = "handover_room",
    foreignKeys = [
        ForeignKey(
            entity = HandoverProtocol::class,
            parentColumns = ["id"],
            childColumns = ["protocolId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("protocolId")]
)
data class HandoverRoom(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val protocolId: Long,
    /** Free-text designation, e.g. "Living room". */
    val name: String,
    val condition: RoomCondition = RoomCondition.IN_ORDER,
    val defects: String? = null,
    val remarks: String? = null,
    val position: Int
)
