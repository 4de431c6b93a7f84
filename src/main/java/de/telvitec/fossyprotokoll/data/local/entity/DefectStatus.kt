/*
 * The states a Defect can hold; new defects default to OPEN.
 */
package de.telvitec.fossyprotokoll.data.local.entity

enum class DefectStatus { OPEN, REPORTED, RESOLVED }
