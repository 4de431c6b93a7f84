/*
 * Holds the form's editable fields and its save progress as one immutable value.
 */
package de.telvitec.fossyprotokoll.presentation

data class DefectFormState(
    val title: String = "",
    val description: String = "",
    val selectedTypeCode: String? = null,
    val selectedLandlordId: Long? = null,
    val isEditing: Boolean = false,
    val isSaving: Boolean = false,
    val isSaved: Boolean = false
) {
    /**
     * Saving needs a non-blank title and a chosen type; description and landlord may stay empty.
     */
    val isValid: Boolean get() = title.isNotBlank() && selectedTypeCode != null
}
