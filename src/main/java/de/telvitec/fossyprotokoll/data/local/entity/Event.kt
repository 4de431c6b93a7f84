/*
 * Room entity for an event logged against a defect through defectId, stored in the events table.
 */
package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * endTimestamp may stay null for an event with no end yet, and severity is a nullable Int with no
 * range checked here.
 */
@Entity(tableName = "events")
data class Event(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val defectId: Long,
    val startTimestamp: Long,
    val endTimestamp: Long? = null,
    val summary: String,
    val category: String? = null,
    val affectedRoom: String? = null,
    val severity: Int? = null,
    val impact: String? = null,
    val witnesses: String? = null,
    val notes: String? = null
)
