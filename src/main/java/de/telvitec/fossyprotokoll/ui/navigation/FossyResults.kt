/*
 * Holds the string key named for a created protocol's id.
 */
package de.telvitec.fossyprotokoll.ui.navigation

object FossyResults {
    const val CREATED_PROTOCOL_ID = "createdProtocolId"
}
