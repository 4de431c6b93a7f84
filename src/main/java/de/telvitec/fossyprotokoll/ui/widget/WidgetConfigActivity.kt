/*
 * Runs as the configuration screen of an app widget: it reads the widget id from the launching
 * intent and lists the defects from the defect repository. On a pick it resolves the widget's
 * GlanceId and hands the defect id and type label to QuickEntryWidget.bindDefect. The result
 * starts as RESULT_CANCELED, and only finishWith turns it into RESULT_OK, after a binding or from
 * the place-anyway button. The list appears once both the defect flow and the code-to-label map
 * have emitted.
 */
package de.telvitec.fossyprotokoll.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import de.telvitec.fossyprotokoll.FossyProtokollApplication
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.ui.theme.FossyTheme
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Einrichtung des Schnellerfassungs-Widgets: listet die Maengel und bindet den gewaehlten an das
 * Widget. Ohne Maengel kann das Widget trotzdem platziert werden; es zeigt dann den
 * Einrichtungstext.
 */
class WidgetConfigActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the id is INVALID_APPWIDGET_ID and is carried unchanged into every
        // result.
        val appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID,
        )
        // Backing out without a choice leaves the widget unplaced.
        setResult(RESULT_CANCELED, resultIntent(appWidgetId))
        // The cast requires the application to be a FossyProtokollApplication; otherwise onCreate
        // throws ClassCastException.
        val container = (application as FossyProtokollApplication).container
        val defects = container.defectRepository.observeAll()
        // The widget shows the type label of the chosen defect, so the list waits for the labels:
        // a pick before they load would bind the raw type code.
        val typesByCode = container.defectTypeRepository.observeAll().map { types -> types.associateBy { it.code } }
        setContent {
            FossyTheme {
                // A null initial value marks "not loaded yet", keeping it apart from an empty
                // list, so the no-defects text does not flash before the first emission.
                val list by defects.collectAsStateWithLifecycle(initialValue = null)
                val types by typesByCode.collectAsStateWithLifecycle(initialValue = null)
                Scaffold(
                    topBar = { TopAppBar(title = { Text(stringResource(R.string.widget_config_title)) }) },
                ) { padding ->
                    val items = list ?: return@Scaffold
                    val labels = types ?: return@Scaffold
                    if (items.isEmpty()) {
                        Column(Modifier.padding(padding).padding(16.dp)) {
                            Text(
                                stringResource(R.string.widget_config_no_defects_title),
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Text(
                                stringResource(R.string.widget_config_no_defects),
                                modifier = Modifier.padding(vertical = 8.dp),
                            )
                            // Places the widget without binding a defect: RESULT_OK is returned
                            // with no bindDefect call.
                            Button(onClick = { finishWith(appWidgetId) }) {
                                Text(stringResource(R.string.widget_config_place_anyway))
                            }
                        }
                    } else {
                        // ItemsContent receives the defects, the label map and the lambda that
                        // binds a tapped defect with its label.
                        val itemContent = ItemsContent(items, labels) { defect, typeLabel ->
                            bind(appWidgetId, defect, typeLabel)
                        }
                        LazyColumn(Modifier.padding(padding)) {
                            item {
                                Text(
                                    stringResource(R.string.widget_config_hint),
                                    modifier = Modifier.padding(16.dp),
                                )
                            }
                            // Called as a member: the class itself is no composable lambda to hand on.
                            items(items.size, key = ItemsKeyWrapper({ it.id }, items)) { itemContent(this, it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * getGlanceIdBy and bindDefect run in lifecycleScope, and finishWith is reached only after
     * bindDefect returns. If the activity is destroyed first, the coroutine is cancelled and the
     * cancelled result set in onCreate stands.
     */
    private fun bind(appWidgetId: Int, defect: Defect, typeLabel: String) {
        lifecycleScope.launch {
            val glanceId = GlanceAppWidgetManager(this@WidgetConfigActivity).getGlanceIdBy(appWidgetId)
            QuickEntryWidget.bindDefect(this@WidgetConfigActivity, glanceId, defect.id, typeLabel)
            finishWith(appWidgetId)
        }
    }

    /**
     * Overwrites the cancelled result with RESULT_OK and the same id extra, then closes the
     * activity.
     */
    private fun finishWith(appWidgetId: Int) {
        setResult(RESULT_OK, resultIntent(appWidgetId))
        finish()
    }

    private fun resultIntent(appWidgetId: Int) =
        Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
}
