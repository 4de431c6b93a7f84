/*
 * Renders a Glance home-screen widget whose single clickable column either prompts setup or starts
 * event entry for a bound defect. bindDefect writes the defect id and category label into the
 * widget's preferences state and then asks that widget to redraw. provideGlance reads both keys
 * back through currentState on each composition. The heading text and the tap target built by
 * onTap are both chosen from the same id, so they always agree. A missing, zero or negative id
 * counts as unconfigured.
 */
package de.telvitec.fossyprotokoll.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.material3.ColorProviders
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import de.telvitec.fossyprotokoll.MainActivity
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.ui.navigation.FossyDestination
import de.telvitec.fossyprotokoll.ui.theme.darkColors
import de.telvitec.fossyprotokoll.ui.theme.lightColors

/**
 * Home-screen widget: one prominent "record event" tap target bound to a chosen defect type.
 *
 * Tapping it opens MainActivity with the event-form deep link for the bound defect.
 *
 * The defect binding lives in Glance per-widget app-widget state, keyed by defect id.
 * An unconfigured widget taps through to the configuration activity instead.
 */
class QuickEntryWidget : GlanceAppWidget() {
    companion object {
        /**
         * These are per-widget preference keys that bindDefect writes and provideGlance reads, so
         * renaming either would leave state saved by existing widgets unread.
         */
        val DEFECT_ID_KEY = longPreferencesKey("defectId")
        val CATEGORY_LABEL_KEY = stringPreferencesKey("categoryLabel")

        /**
         * The state is written before update is called, so the redraw reads the new values. A
         * defectId of 0 or below is still stored, but it renders as unconfigured.
         */
        suspend fun bindDefect(context: Context, glanceId: GlanceId, defectId: Long, categoryLabel: String) {
            updateAppWidgetState(context, glanceId) {
                it[DEFECT_ID_KEY] = defectId
                it[CATEGORY_LABEL_KEY] = categoryLabel
            }
            // A fresh instance is enough here, because update targets the widget through glanceId.
            QuickEntryWidget().update(context, glanceId)
        }
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // This is resolved outside provideContent so that onTap can pass the platform widget id to
        // the configuration activity.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            // takeIf turns a stored id of 0 or below into null, so a stored 0 shows the setup text
            // and taps through to configuration.
            val defectId = currentState(DEFECT_ID_KEY)?.takeIf { it > 0 }
            val label = currentState(CATEGORY_LABEL_KEY)
            GlanceTheme(colors = ColorProviders(light = lightColors, dark = darkColors)) {
                Column(
                    modifier = GlanceModifier
                        .fillMaxSize()
                        .background(GlanceTheme.colors.primaryContainer)
                        .cornerRadius(16.dp)
                        .padding(12.dp)
                        .clickable(onTap(context, defectId, appWidgetId)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // This uses the same null check as onTap, so the setup text always pairs with
                    // the configuration tap target.
                    Text(
                        text = context.getString(
                            if (defectId == null) R.string.widget_setup
                            else R.string.widget_record_event,
                        ),
                        style = TextStyle(
                            color = GlanceTheme.colors.onPrimaryContainer,
                            fontSize = 15.sp(),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                        ),
                    )
                    // The label shows only when both keys are set, so a bound id without a label
                    // shows just the heading.
                    if (defectId != null && label != null) {
                        Text(
                            text = label,
                            style = TextStyle(
                                color = GlanceTheme.colors.onPrimaryContainer,
                                fontSize = 12.sp(),
                                textAlign = TextAlign.Center,
                            ),
                            modifier = GlanceModifier.padding(top = 4.dp),
                        )
                    }
                }
            }
        }
    }

    /**
     * Configured widgets get a deep link to the event form for their defect, and unconfigured ones
     * get the configuration screen.
     */
    private fun onTap(context: Context, defectId: Long?, appWidgetId: Int): Action {
        val intent = if (defectId == null) {
            // The app widget id extra tells the configuration activity which widget's state to
            // bind.
            Intent(context, WidgetConfigActivity::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            // The explicit MainActivity component, together with ACTION_VIEW and the parsed
            // deep-link URI, sends the link straight to MainActivity.
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(FossyDestination.EventForm.deepLink(defectId)),
                context,
                MainActivity::class.java,
            )
        }
        return actionStartActivity(intent)
    }
}

/** Converts an integer to a text size in scaled pixels. */
private fun Int.sp(): TextUnit = TextUnit(this.toFloat(), TextUnitType.Sp)
