package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Photo attachment for a Defect, optionally also linked to an Event via [eventId].
 */
@Entity(
    tableName = "photo",
    foreignKeys = [
        ForeignKey(
            entity = Defect::class,
            parentColumns = ["id"],
            childColumns = ["defectId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = Event::class,
            parentColumns = ["id"],
            childColumns = ["eventId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("defectId"), Index("eventId")]
)
/**
 * Every photo needs a defect, and eventId may be null. Deleting the defect or the linked event
 * removes the photo row, but the cascade leaves the file named by fileName in storage.
 */
data class Photo(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val defectId: Long,
    val eventId: Long? = null,
    /** File name of the stored photo. */
    val fileName: String,
    val caption: String? = null,
    val createdAt: Long
)
