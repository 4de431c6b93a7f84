/*
 * Room entity for one handover inspection of a rental unit, recording who attended, the witness,
 * key counts, the last renovation, notes and a lifecycle status, linked to a RentalUnit and
 * optionally a Landlord.
 */
package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a rental unit also deletes its protocols (cascade), while deleting a landlord keeps the
 * protocol and sets landlordId to null, which is why that column is nullable; both link columns
 * are indexed so these parent lookups avoid scanning the table.
 */
@Entity(
    tableName = "handover_protocol",
    foreignKeys = [
        ForeignKey(
            entity = RentalUnit::class,
            parentColumns = ["id"],
            childColumns = ["rentalUnitId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = Landlord::class,
            parentColumns = ["id"],
            childColumns = ["landlordId"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [Index("rentalUnitId"), Index("landlordId")]
)
/**
 * An id of 0 lets Room assign the key on insert, and new protocols start as DRAFT.
 */
data class HandoverProtocol(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val rentalUnitId: Long,
    val landlordId: Long? = null,
    val kind: HandoverKind,
    /** Inspection date (epoch ms). */
    val inspectionDate: Long,
    /** Persons present on the landlord's side. */
    val participantsLandlordSide: String? = null,
    /** Persons present on the tenant's side. */
    val participantsTenantSide: String? = null,
    val witnessName: String? = null,
    val witnessAddress: String? = null,
    val keysHandedOver: Int? = null,
    val keysMissing: Int? = null,
    /** Last renovation carried out in the unit. */
    val lastRenovation: String? = null,
    val notes: String? = null,
    val createdAt: Long,
    val status: HandoverStatus = HandoverStatus.DRAFT
)
