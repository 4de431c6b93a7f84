package de.telvitec.fossyprotokoll.ui.util

import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

private val dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.GERMANY)
private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.GERMANY)
private val dateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm", Locale.GERMANY)

private fun Long.toLocal(zone: ZoneId = ZoneId.systemDefault()): LocalDateTime =
    Instant.ofEpochMilli(this).atZone(zone).toLocalDateTime()

fun Long.formatAsDate(): String = toLocal().format(dateFormatter)
fun Long.formatAsTime(): String = toLocal().format(timeFormatter)
fun Long.formatAsDateTime(): String = toLocal().format(dateTimeFormatter)

/** Combines a calendar day (interpreted in UTC) with an hour and minute in [zone],
 * returning epoch millis. */
fun combineToEpochMillis(
    dateMillis: Long,
    hour: Int,
    minute: Int,
    zone: ZoneId = ZoneId.systemDefault(),
): Long {
    // Read in UTC rather than in zone, because a UTC-midnight value read in a zone west of UTC
    // would fall on the previous calendar day.
    val localDate = Instant.ofEpochMilli(dateMillis).atZone(ZoneId.of("UTC")).toLocalDate()
    val localDateTime = LocalDateTime.of(localDate, LocalTime.of(hour, minute))
    // Where the time falls in a daylight-saving gap, java.time shifts it forward. In an overlap it
    // takes the earlier offset.
    return localDateTime.atZone(zone).toInstant().toEpochMilli()
}

fun hourOfDay(epochMillis: Long, zone: ZoneId = ZoneId.systemDefault()): Int =
    epochMillis.toLocal(zone).hour

fun minuteOfHour(epochMillis: Long, zone: ZoneId = ZoneId.systemDefault()): Int =
    epochMillis.toLocal(zone).minute

/** Formats a UTC-midnight epoch millis value as a date, read in UTC rather than the
 * device timezone. */
fun Long.formatUtcDate(): String =
    Instant.ofEpochMilli(this).atZone(ZoneId.of("UTC")).format(dateFormatter)

/** Converts an epoch-millis instant into the UTC-midnight epoch millis of its calendar
 * day, interpreting the instant as a calendar day in [zone]. */
fun Long.toUtcDateMillis(zone: ZoneId = ZoneId.systemDefault()): Long {
    val localDate = toLocal(zone).toLocalDate()
    // Stored as UTC midnight so the value round-trips through formatUtcDate and
    // utcDateToStartOfDay without shifting a day.
    return localDate.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()
}

fun todayAsUtcDateMillis(zone: ZoneId = ZoneId.systemDefault(), now: Long): Long =
    now.toUtcDateMillis(zone)

fun firstDayOfMonthAsUtcDateMillis(zone: ZoneId = ZoneId.systemDefault(), inMonth: Long): Long {
    // The month is chosen in zone, but the result is UTC midnight, matching the other date-only
    // values.
    val firstDay = Instant.ofEpochMilli(inMonth).atZone(zone).toLocalDate().withDayOfMonth(1)
    return firstDay.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()
}

/**
 * "LLLL" is the standalone month form, giving the nominative German month name.
 */
private val monthYearFormatter = DateTimeFormatter.ofPattern("LLLL yyyy", Locale.GERMANY)

fun Long.formatUtcAsMonthYear(): String =
    Instant.ofEpochMilli(this).atZone(ZoneId.of("UTC")).toLocalDate().format(monthYearFormatter)

/** Converts a UTC-midnight epoch millis value into the epoch millis of the
 * corresponding start-of-day in [zone]. */
fun Long.utcDateToStartOfDay(zone: ZoneId = ZoneId.systemDefault()): Long {
    val localDate = Instant.ofEpochMilli(this).atZone(ZoneId.of("UTC")).toLocalDate()
    return localDate.atStartOfDay(zone).toInstant().toEpochMilli()
}

/** Converts a UTC-midnight epoch millis value into the epoch millis of the
 * corresponding end-of-day (23:59:59.999999999) in [zone], so the whole day is included. */
fun Long.utcDateToEndOfDay(zone: ZoneId = ZoneId.systemDefault()): Long {
    val localDate = Instant.ofEpochMilli(this).atZone(ZoneId.of("UTC")).toLocalDate()
    // LocalTime.MAX carries nanoseconds, and toEpochMilli truncates them, so the result is the
    // day's last millisecond, 23:59:59.999 local.
    return localDate.atTime(LocalTime.MAX).atZone(zone).toInstant().toEpochMilli()
}
