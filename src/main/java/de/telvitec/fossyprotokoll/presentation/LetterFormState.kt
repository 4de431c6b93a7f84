package de.telvitec.fossyprotokoll.presentation

/**
 * By default the letter includes events and photos, with no deadline and no extra text.
 */
data class LetterFormState(
    /** If true, the defect's events are included in the letter. */
    val includeEvents: Boolean = true,
    /** If true, photo attachments are included in the letter. */
    val includePhotos: Boolean = true,
    /** Deadline epoch millis — null means no deadline in the letter. */
    val responseByUtcDate: Long? = null,
    /** Free-text addition appended to the letter body. */
    val additionalText: String = ""
)
