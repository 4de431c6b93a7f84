/*
 * Form field text and save flags for a landlord, plus derived validity checks.
 */
package de.telvitec.fossyprotokoll.presentation

data class LandlordFormState(
    val name: String = "",
    val street: String = "",
    val zipCode: String = "",
    val city: String = "",
    val email: String = "",
    val isEditing: Boolean = false,
    val isSaving: Boolean = false,
    val isSaved: Boolean = false
) {
    /**
     * A blank email is accepted; only non-blank text without an @ counts as malformed.
     */
    val emailIsMalformed: Boolean
        get() = email.isNotBlank() && "@" !in email.trim()

    val isValid: Boolean
        get() = name.isNotBlank() && street.isNotBlank()
                && zipCode.isNotBlank() && city.isNotBlank()
                && !emailIsMalformed
}
