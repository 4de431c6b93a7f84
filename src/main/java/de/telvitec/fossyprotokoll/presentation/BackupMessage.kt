package de.telvitec.fossyprotokoll.presentation

/**
 * One outcome of a backup operation.
 */
sealed interface BackupMessage {
    /** The backup was exported. */
    data object Exported : BackupMessage

    /** The backup was restored. */
    data class Restored(val photoCount: Int) : BackupMessage

    /** The backup could not be exported. */
    data object ExportFailed : BackupMessage

    /** The file is not a backup. */
    data object NotABackup : BackupMessage

    /** The backup has a newer version ([found]) than this app supports ([supported]). */
    data class NewerVersion(val found: Int, val supported: Int) : BackupMessage

    /** Restoring failed for the given [reason]. */
    data class RestoreFailed(val reason: String) : BackupMessage
}
