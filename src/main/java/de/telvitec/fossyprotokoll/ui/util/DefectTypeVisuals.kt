package de.telvitec.fossyprotokoll.ui.util

import androidx.compose.ui.graphics.Color
import de.telvitec.fossyprotokoll.data.local.entity.DefectType

/** Maps each built-in defect type code to its [DefectTypeVisual]. */
private val NEUTRAL = DefectTypeVisual("📋", Color(0xFFE8E6EA))

/**
 * Keys must match defect type codes exactly, case included. Any unlisted code, like "OTHER",
 * resolves to NEUTRAL.
 */
private val visuals: Map<String, DefectTypeVisual> = mapOf(
    DefectType.CODE_NOISE to DefectTypeVisual("🔊", Color(0xFFE3E0F5)),
    DefectType.CODE_MOLD to DefectTypeVisual("🍃", Color(0xFFD4EDDA)),
    DefectType.CODE_HEATING to DefectTypeVisual("🔥", Color(0xFFFFE4C8)),
    DefectType.CODE_HOT_WATER to DefectTypeVisual("♨️", Color(0xFFFFE0E6)),
    DefectType.CODE_WATER_DAMAGE to DefectTypeVisual("💧", Color(0xFFD3E4FD)),
    DefectType.CODE_SANITARY to DefectTypeVisual("🚿", Color(0xFFF3E5F5)),
    DefectType.CODE_ELECTRICITY to DefectTypeVisual("⚡", Color(0xFFFFF9C4)),
    DefectType.CODE_WINDOWS_DOORS to DefectTypeVisual("🚪", Color(0xFFE8F4FD)),
    DefectType.CODE_PEST to DefectTypeVisual("🐜", Color(0xFFE6E9D8)),
    DefectType.CODE_OTHER to NEUTRAL,
)

/** Resolves [code] to its registered [DefectTypeVisual], falling back to a neutral visual
 * for any code that has no registered visual. */
fun visualForDefectType(code: String): DefectTypeVisual = visuals[code] ?: NEUTRAL
