/*
 * Tenant form input; valid when the name is non-blank and any non-blank email contains '@'.
 */
package de.telvitec.fossyprotokoll.presentation

data class TenantFormState(
    val displayName: String = "",
    val email: String = ""
) {
    val emailIsMalformed: Boolean
        get() = email.isNotBlank() && !email.trim().contains("@")

    val isValid: Boolean
        get() = displayName.isNotBlank() && !emailIsMalformed
}
