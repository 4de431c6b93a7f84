/*
 * States a protocol can be in; Protocol's status field defaults to DRAFT.
 */
package de.telvitec.fossyprotokoll.data.local.entity

enum class ProtocolStatus {
    DRAFT,
    FINAL,
    EXPORTED,
}
