/*
 * Room entity for one defect row in the defects table, linked to a rental unit by its id.
 */
package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key on insert, and status starts at OPEN.
 */
@Entity(tableName = "defects")
data class Defect(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val rentalUnitId: Long,
    val landlordId: Long? = null,
    val defectTypeCode: String,
    val title: String,
    val description: String? = null,
    val createdAt: Long,
    val status: DefectStatus = DefectStatus.OPEN
)
