package de.telvitec.fossyprotokoll.data.local.entity

/** Lifecycle of a handover protocol. */
enum class HandoverStatus {
    /**
     * New protocols start as DRAFT through the default of HandoverProtocol.status.
     */
    DRAFT, FINAL, EXPORTED
}
