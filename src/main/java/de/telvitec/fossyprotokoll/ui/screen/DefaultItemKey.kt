package de.telvitec.fossyprotokoll.ui.screen

// Default content type of a list item: none.
internal val DefaultItemContentType: (Any?) -> Any? = { null }
