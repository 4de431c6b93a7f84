package de.telvitec.fossyprotokoll.ui.util

import java.io.IOException
import java.io.OutputStream

/** Schreibt den späteren Inhalt in den vom Benutzer gewählten [OutputStream]. */
fun interface PendingWrite {
    /**
     * Exceptions thrown here are caught in handleResult and reported through onFailed.
     */
    @Throws(IOException::class)
    fun writeTo(outputStream: OutputStream)
}
