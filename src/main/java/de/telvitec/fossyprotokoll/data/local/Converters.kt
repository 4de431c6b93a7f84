/*
 * Stores the two status enums as their constant names in TEXT columns and rebuilds them on read.
 */
package de.telvitec.fossyprotokoll.data.local

import androidx.room.TypeConverter

import de.telvitec.fossyprotokoll.data.local.entity.DefectStatus
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolStatus

class Converters {
    @TypeConverter
    fun defectStatusToString(status: DefectStatus): String = status.name

    /**
     * valueOf throws IllegalArgumentException when the stored text names no constant, for example
     * after a rename; the same holds for ProtocolStatus.
     */
    @TypeConverter
    fun stringToDefectStatus(value: String): DefectStatus =
        DefectStatus.valueOf(value)

    @TypeConverter
    fun protocolStatusToString(status: ProtocolStatus): String = status.name

    @TypeConverter
    fun stringToProtocolStatus(value: String): ProtocolStatus =
        ProtocolStatus.valueOf(value)
}
