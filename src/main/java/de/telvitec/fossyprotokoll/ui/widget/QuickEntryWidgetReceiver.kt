/*
 * Registers QuickEntryWidget with the platform, so app widget broadcasts reach it for rendering.
 */
package de.telvitec.fossyprotokoll.ui.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class QuickEntryWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = QuickEntryWidget()
}
