/*
 * Maps each protocol status to its label string resource; the when has no else branch, so every
 * new status needs a case here.
 */
package de.telvitec.fossyprotokoll.ui.screen

import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolStatus

fun ProtocolStatus.labelRes(): Int = when (this) {
    ProtocolStatus.DRAFT -> R.string.protocol_status_draft
    ProtocolStatus.FINAL -> R.string.protocol_status_final
    ProtocolStatus.EXPORTED -> R.string.protocol_status_exported
}
