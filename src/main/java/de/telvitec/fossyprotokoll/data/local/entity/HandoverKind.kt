/*
 * Tells a move-in handover apart from a move-out handover.
 */
package de.telvitec.fossyprotokoll.data.local.entity

enum class HandoverKind { MOVE_IN, MOVE_OUT }
