/*
 * Navigation constants: the new-entity id marker and the deep-link scheme.
 */
package de.telvitec.fossyprotokoll.ui.navigation

const val NEW_ENTITY_ID = -1L
const val DEEP_LINK_SCHEME = "fossyprotokoll"
