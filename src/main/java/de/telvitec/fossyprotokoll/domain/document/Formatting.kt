/*
 * Converts epoch-millisecond timestamps into German-style date and time strings in a zone the
 * caller supplies, and joins address parts into one comma-separated line.
 */
package de.telvitec.fossyprotokoll.domain.document

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Built once and reused by every call; DateTimeFormatter is immutable, so one instance serves all
 * callers.
 */
private val DATE_FORMATTER = DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.GERMANY)
private val TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm", Locale.GERMANY)
private val DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm", Locale.GERMANY)

fun formatDate(epochMillis: Long, zone: ZoneId): String =
    Instant.ofEpochMilli(epochMillis).atZone(zone).format(DATE_FORMATTER)

fun formatTime(epochMillis: Long, zone: ZoneId): String =
    Instant.ofEpochMilli(epochMillis).atZone(zone).format(TIME_FORMATTER)

/**
 * Example: epoch millisecond 0 in zone UTC gives "01.01.1970, 00:00", and formatTime gives "00:00"
 * for the same input.
 */
fun formatDateTime(epochMillis: Long, zone: ZoneId): String =
    Instant.ofEpochMilli(epochMillis).atZone(zone).format(DATE_TIME_FORMATTER)

/**
 * Freitext-Adresse aus den einzelnen Adressfeldern; eine leere Beschreibung entfaellt.
 */
fun formatAddress(street: String, zipCode: String, city: String, description: String?): String =
    listOfNotNull(
        street,
        "$zipCode $city",
        description?.takeIf { it.isNotBlank() },
    ).joinToString(", ")
