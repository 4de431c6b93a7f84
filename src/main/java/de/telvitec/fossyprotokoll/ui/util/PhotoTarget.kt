/*
 * Pairs a defect id with an optional event id, null unless given.
 */
package de.telvitec.fossyprotokoll.ui.util

data class PhotoTarget(
    val defectId: Long,
    val eventId: Long? = null,
)
