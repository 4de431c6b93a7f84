package de.telvitec.fossyprotokoll.ui.component

/** Eine Auswahl in einem Mehr-Menue. */
data class MenuAction(val label: String, val onClick: () -> Unit)
