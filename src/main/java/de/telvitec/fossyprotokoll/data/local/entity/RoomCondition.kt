/*
 * Two outcomes for a room check: either in order or with defects found.
 */
package de.telvitec.fossyprotokoll.data.local.entity

enum class RoomCondition {
    IN_ORDER,
    DEFECTS_FOUND,
}
