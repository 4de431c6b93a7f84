/*
 * Builds the two strings the meter section shows for one meter: a German name for its kind plus
 * any non-blank custom label, and a text made of its non-blank number and reading.
 */
package de.telvitec.fossyprotokoll.domain.handover

import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.MeterKind

/** Mapping helpers used by [HandoverRenderer] for the meter section. */
internal fun HandoverMeter.displayLabel(): String {
    val base = when (kind) {
        MeterKind.ELECTRICITY -> "Strom"
        MeterKind.GAS -> "Gas"
        MeterKind.COLD_WATER -> "Kaltwasser"
        MeterKind.HOT_WATER -> "Warmwasser"
        MeterKind.HEAT -> "Wärmemenge"
        MeterKind.HEAT_COST_ALLOCATOR -> "Heizkostenverteiler"
        MeterKind.OTHER -> "Weiterer Zähler"
    }
    // Blank labels count as absent, so kind GAS with label "Keller" gives "Gas (Keller)" and with
    // a blank label just "Gas".
    return label?.takeIf { it.isNotBlank() }?.let { "$base ($it)" } ?: base
}

internal fun HandoverMeter.formatReading(): String {
    val parts = mutableListOf<String>()
    meterNumber?.takeIf { it.isNotBlank() }?.let { parts += "Nr. $it" }
    reading?.takeIf { it.isNotBlank() }?.let { parts += "Stand $it" }
    return if (parts.isEmpty()) "nicht abgelesen" else parts.joinToString(" · ")
}
