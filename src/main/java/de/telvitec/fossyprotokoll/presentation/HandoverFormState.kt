package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.data.local.entity.HandoverKind

/**
 * Formular für ein neues Übergabeprotokoll.
 */
data class HandoverFormState(
    val kind: HandoverKind = HandoverKind.MOVE_OUT,
    val inspectionDate: Long = 0L,
    /** Die übernommene Selektion: Mängel, die ins neue Protokoll mitwandern. */
    val adoptedDefectIds: Set<Long> = emptySet(),
    val isSaving: Boolean = false,
    val savedProtocolId: Long? = null
)
