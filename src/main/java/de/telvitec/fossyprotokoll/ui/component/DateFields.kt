/*
 * Provides read-only form fields that open Material date and time pickers and hand the chosen
 * value back through a callback instead of keeping it. DateField opens one calendar dialog, while
 * DateTimeField chains the calendar dialog with a time dialog and carries the picked day in
 * pickedDate between the two steps. Both draw through PickerField and PickDateDialog. Dialog
 * visibility lives in rememberSaveable flags, so an open dialog is restored after recreation.
 * Values are epoch millis, and day values are UTC midnight as the DatePicker produces them.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.ui.util.combineToEpochMillis
import de.telvitec.fossyprotokoll.ui.util.formatAsDateTime
import de.telvitec.fossyprotokoll.ui.util.formatUtcDate
import de.telvitec.fossyprotokoll.ui.util.hourOfDay
import de.telvitec.fossyprotokoll.ui.util.minuteOfHour
import de.telvitec.fossyprotokoll.ui.util.toUtcDateMillis

/**
 * Datumsfeld: zeigt den Tag an, gewaehlt wird im Kalender-Dialog. Wert rein und raus als
 * UTC-Mitternacht in Epoch-Millis, wie der DatePicker ihn liefert.
 */
@Composable
fun DateField(
    label: String,
    utcDate: Long,
    onDateChange: (Long) -> Unit,
    isError: Boolean = false,
    errorMessage: String? = null,
) {
    // Saveable, so an open calendar dialog is shown again after a configuration change.
    var showPicker by rememberSaveable { mutableStateOf(false) }
    // The trailing icon only sets the flag, and the dialog appears on the next recomposition.
    PickerField(utcDate.formatUtcDate(), label, isError, errorMessage) { showPicker = true }
    if (showPicker) {
        // The flag is cleared before onDateChange runs, so the dialog closes whether or not the
        // caller accepts the new value. The field keeps showing utcDate until the caller passes a
        // new one.
        PickDateDialog(
            initialUtcDate = utcDate,
            onPicked = {
                showPicker = false
                onDateChange(it)
            },
            onDismiss = { showPicker = false },
        )
    }
}

/**
 * Datums- und Zeitfeld fuer einen Zeitpunkt (Epoch-Millis): erst der Tag im Kalender-Dialog, dann
 * die Uhrzeit im Zeit-Dialog. Abbrechen im zweiten Schritt laesst den Wert unveraendert.
 */
@Composable
fun DateTimeField(
    label: String,
    timestamp: Long,
    onChange: (Long) -> Unit,
    supportingText: String? = null,
    isError: Boolean = false,
) {
    var showDatePicker by rememberSaveable { mutableStateOf(false) }
    // The picked day (UTC midnight) while the time dialog is open; null when it is closed.
    var pickedDate by rememberSaveable { mutableStateOf<Long?>(null) }
    // The field shows the current timestamp, not pickedDate, so the displayed value stays
    // unchanged until the time step is confirmed and the caller applies it.
    PickerField(timestamp.formatAsDateTime(), label, isError, supportingText) { showDatePicker = true }
    if (showDatePicker) {
        // The calendar starts on the timestamp's day, passed through toUtcDateMillis to match the
        // UTC-midnight input PickDateDialog expects. Picking a day closes the calendar and opens
        // the time dialog by setting pickedDate.
        PickDateDialog(
            initialUtcDate = timestamp.toUtcDateMillis(),
            onPicked = {
                showDatePicker = false
                pickedDate = it
            },
            onDismiss = { showDatePicker = false },
        )
    }
    // The time dialog exists only while pickedDate is set. rememberTimePickerState is called
    // inside this branch, so its state is dropped when the dialog closes and is built again from
    // the current timestamp's hour and minute the next time.
    pickedDate?.let { date ->
        val state = rememberTimePickerState(
            initialHour = hourOfDay(timestamp),
            initialMinute = minuteOfHour(timestamp),
            is24Hour = true,
        )
        // Dismissing or cancelling only clears pickedDate, which discards the day chosen in the
        // first step without calling onChange.
        AlertDialog(
            onDismissRequest = { pickedDate = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        pickedDate = null
                        onChange(combineToEpochMillis(date, state.hour, state.minute))
                    },
                ) { Text(stringResource(R.string.action_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { pickedDate = null }) { Text(stringResource(R.string.action_cancel)) }
            },
            text = { TimePicker(state = state) },
        )
    }
}

/** Nur lesbares Feld mit dem formatierten Wert; der Kalender-Knopf oeffnet die Auswahl. */
@Composable
private fun PickerField(
    value: String,
    label: String,
    isError: Boolean,
    supportingText: String?,
    onOpen: () -> Unit,
) {
    // readOnly with an empty onValueChange keeps typing out. The value changes only through the
    // picker, and only the trailing icon opens it.
    OutlinedTextField(
        value = value,
        onValueChange = {},
        modifier = Modifier.fillMaxWidth(),
        readOnly = true,
        label = { Text(label) },
        trailingIcon = {
            IconButton(onClick = onOpen) {
                // The label doubles as the icon's content description, so screen readers can tell
                // which field the button belongs to.
                Icon(Icons.Filled.DateRange, contentDescription = label)
            }
        },
        supportingText = if (supportingText != null) {
            { Text(supportingText) }
        } else {
            // null rather than an empty lambda, so no supporting-text line is laid out when there
            // is nothing to show.
            null
        },
        isError = isError,
        singleLine = true,
    )
}

/** Kalender-Dialog; onPicked erhaelt den Tag als UTC-Mitternacht. */
@Composable
private fun PickDateDialog(initialUtcDate: Long, onPicked: (Long) -> Unit, onDismiss: () -> Unit) {
    // The state is remembered inside the dialog, which leaves composition when closed. Each
    // opening therefore starts fresh from initialUtcDate, and a day changed before cancelling is
    // not kept.
    val state = rememberDatePickerState(initialSelectedDateMillis = initialUtcDate)
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            // Without a selected day the confirm button only closes the dialog.
            TextButton(onClick = { state.selectedDateMillis?.let(onPicked) ?: onDismiss() }) {
                Text(stringResource(R.string.action_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) }
        },
    ) { DatePicker(state = state) }
}
