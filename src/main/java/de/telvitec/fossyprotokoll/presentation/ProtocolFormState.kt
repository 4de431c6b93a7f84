/*
 * Holds the protocol form's input and derives its validity.
 */
package de.telvitec.fossyprotokoll.presentation

/** Immutable UI state for the protocol form. */
data class ProtocolFormState(
    val title: String,
    val fromUtcDate: Long,
    val toUtcDate: Long,
    val isSaving: Boolean = false,
    val savedProtocolId: Long? = null
) {
    val rangeIsInverted: Boolean get() = toUtcDate < fromUtcDate
    /**
     * A valid form needs a non-blank title and a from date not after the to date; equal dates
     * pass.
     */
    val isValid: Boolean get() = title.isNotBlank() && !rangeIsInverted
}
