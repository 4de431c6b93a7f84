/*
 * Room entity for one meter entry, grouped under a protocol by protocolId.
 */
package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * reading is a nullable String, so its format is not checked here, and position must always be
 * supplied.
 */
@Entity(tableName = "handover_meters")
data class HandoverMeter(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val protocolId: Long,
    val kind: MeterKind,
    val label: String? = null,
    val meterNumber: String? = null,
    val reading: String? = null,
    val position: Int
)
