/*
 * Maps each handover status to its label string resource, and the exhaustive when forces a mapping
 * for any new status.
 */
package de.telvitec.fossyprotokoll.ui.screen

import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.HandoverStatus

fun HandoverStatus.labelRes(): Int =
    when (this) {
        HandoverStatus.DRAFT -> R.string.protocol_status_draft
        HandoverStatus.FINAL -> R.string.protocol_status_final
        HandoverStatus.EXPORTED -> R.string.protocol_status_exported
    }
