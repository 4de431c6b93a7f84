/*
 * Room entity for the defect_types lookup table, keyed by a string code rather than a generated
 * id. The companion object holds ten known codes as compile-time constants.
 */
package de.telvitec.fossyprotokoll.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "defect_types")
data class DefectType(
    @PrimaryKey val code: String,
    val label: String,
    val description: String? = null
) {
    /**
     * Because these are const, they can be used in annotations and in when branches, and they are
     * not tied to stored rows.
     */
    companion object {
        const val CODE_HEATING      = "HEATING"
        const val CODE_HOT_WATER    = "HOT_WATER"
        const val CODE_MOLD         = "MOLD"
        const val CODE_ELECTRICITY  = "ELECTRICITY"
        const val CODE_PEST         = "PEST"
        const val CODE_WINDOWS_DOORS= "WINDOWS_DOORS"
        const val CODE_WATER_DAMAGE = "WATER_DAMAGE"
        const val CODE_SANITARY     = "SANITARY"
        const val CODE_NOISE        = "NOISE"
        const val CODE_OTHER        = "OTHER"
    }
}
