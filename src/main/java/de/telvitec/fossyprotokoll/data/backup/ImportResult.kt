/*
 * Possible outcomes of importing a backup, each case carrying only the data it needs, such as
 * counts or versions.
 */
package de.telvitec.fossyprotokoll.data.backup

sealed interface ImportResult {
    data class Success(val photoCount: Int) : ImportResult
    data object NotABackup : ImportResult
    data class NewerVersion(val found: Int, val supported: Int) : ImportResult
    data class Failed(val reason: String) : ImportResult
}
