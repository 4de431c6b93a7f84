/*
 * Pairs a defect with the type label the list displays for it.
 */
package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.data.local.entity.Defect

data class DefectListItem(
    val defect: Defect,
    val typeLabel: String
)
