/*
 * Room entity linking a photo file name and an optional caption to a room id, with a creation
 * time.
 */
package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "handover_photos")
data class HandoverPhoto(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val roomId: Long,
    val fileName: String,
    val caption: String? = null,
    val createdAt: Long
)
