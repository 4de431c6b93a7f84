/*
 * Protocol record for one defect over a time span; status defaults to DRAFT.
 */
package de.telvitec.fossyprotokoll.data.local.entity

data class Protocol(
    val id: Long = 0,
    val defectId: Long,
    val title: String,
    val fromTimestamp: Long,
    val toTimestamp: Long,
    val createdAt: Long,
    val status: ProtocolStatus = ProtocolStatus.DRAFT,
)
