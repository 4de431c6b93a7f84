package de.telvitec.fossyprotokoll.presentation

/**
 * UI-State des Event-Formulars.
 *
 * Nur zwei Dinge sind Pflicht: [startTimestamp] und [summary].
 * Alles andere ist optional und wird im ViewModel normalisiert.
 */
data class EventFormState(
    val startTimestamp: Long,
    val endTimestamp: Long? = null,
    val summary: String = "",
    val category: String = "",
    val affectedRoom: String = "",
    val severity: Int? = null,
    val impact: String = "",
    val witnesses: String = "",
    val notes: String = "",
    val isSaving: Boolean = false,
    val isSaved: Boolean = false,
    /** `false` = neuer Event, `true` = bestehender wird bearbeitet. */
    val isEditing: Boolean = false,
) {
    /**
     * An open event (end null) never counts as ending early, and an end equal to the start is
     * allowed. For example, start 1000 and end 999 gives true, while end 1000 gives false.
     */
    val endsBeforeStart: Boolean
        get() = endTimestamp != null && endTimestamp < startTimestamp

    /** Speichern nur mit Beschreibung und ohne Ende vor dem Start. */
    val isValid: Boolean
        get() = summary.isNotBlank() && !endsBeforeStart
}
