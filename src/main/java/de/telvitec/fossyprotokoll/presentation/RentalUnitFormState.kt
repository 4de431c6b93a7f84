/*
 * Holds rental unit form input; a non-null editingId puts the form in edit mode.
 */
package de.telvitec.fossyprotokoll.presentation

data class RentalUnitFormState(
    val street: String = "",
    val zipCode: String = "",
    val city: String = "",
    val description: String = "",
    val editingId: Long? = null,
) {
    val isEditing get() = editingId != null
    /**
     * Description may stay blank, and fields holding only whitespace fail validation.
     */
    val isValid get() = street.isNotBlank() && zipCode.isNotBlank() && city.isNotBlank()
}
