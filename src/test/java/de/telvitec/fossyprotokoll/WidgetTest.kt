package de.telvitec.fossyprotokoll

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.telvitec.fossyprotokoll.data.local.MietmaengelDatabase
import de.telvitec.fossyprotokoll.ui.navigation.FossyDestination
import de.telvitec.fossyprotokoll.ui.widget.QuickEntryWidgetReceiver
import de.telvitec.fossyprotokoll.ui.widget.WidgetConfigActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job 12: the quick-entry widget, its setup activity and the event-form deep link. */
@RunWith(AndroidJUnit4::class)
class WidgetTest {
    /**
     * The setup activity collects Room flows in its composition, and they resume on Room's threads.
     * Compose's default, unconfined test dispatcher would recompose right there, off the main
     * thread; this one queues them until the rule runs them on the main thread, as on a device.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private val app = ApplicationProvider.getApplicationContext<FossyProtokollApplication>()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val widgetId = 7

    @After
    fun closeDatabase() = MietmaengelDatabase.closeAndReset()

    /**
     * Waits for [condition] while the main looper (and its clock) moves on: Glance composes on the
     * main thread with a frame clock of its own.
     */
    private fun awaitMain(condition: () -> Boolean) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickable(view: View): View? = view.takeIf { it.hasOnClickListeners() }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { clickable(group.getChildAt(it)) } }

    /** Waits until the home screen shows the widget with [lines]. */
    private fun awaitWidget(vararg lines: String) =
        awaitMain { widgets.getViewFor(widgetId)?.let(::texts) == lines.toList() }

    /** Taps the widget as shown on the home screen and returns the activity intent it started. */
    private fun tapWidget(): Intent {
        clickable(widgets.getViewFor(widgetId))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    private fun configure(): ActivityScenario<WidgetConfigActivity> = ActivityScenario.launchActivityForResult(
        Intent(app, WidgetConfigActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId),
    )

    private fun ActivityScenario<*>.awaitResult(): Int {
        awaitMain { var finishing = false; onActivity { finishing = it.isFinishing }; finishing }
        assertEquals(widgetId, result.resultData.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        return result.resultCode
    }

    @Test
    fun widgetIsSetUpAndOpensEventFormOfItsDefect() {
        val defectId = runBlocking {
            val tenantId = container.tenantProfileRepository.create("Erika Muster")
            val unitId = container.rentalUnitRepository.create(tenantId, "Lindenweg 7", "01067", "Dresden")
            container.defectRepository.create(unitId, "HEATING", "Heizung kalt")
        }
        // On a device the manifest's startup provider starts WorkManager, which runs Glance's
        // sessions; Robolectric creates no providers by itself.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val receiver = ComponentName(app, QuickEntryWidgetReceiver::class.java)
        widgets.addBoundWidget(widgetId, AppWidgetProviderInfo().apply { provider = receiver })
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(receiver)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)),
        )
        awaitWidget(app.getString(R.string.widget_setup))

        val setup = tapWidget()
        assertEquals(WidgetConfigActivity::class.java.name, setup.component?.className)
        val scenario = ActivityScenario.launchActivityForResult<WidgetConfigActivity>(setup)
        compose.waitUntilTextShown("Heizung kalt")
        compose.onNodeWithText("Heizung kalt").performClick()
        assertEquals(Activity.RESULT_OK, scenario.awaitResult())
        awaitWidget(app.getString(R.string.widget_record_event), "Heizung")

        val event = tapWidget()
        assertEquals(FossyDestination.EventForm.deepLink(defectId), event.data.toString())
        ActivityScenario.launch<MainActivity>(event).use {
            compose.waitUntilTextShown(app.getString(R.string.event_form_title))
        }
    }

    @Test
    fun eventFormOfADeletedDefectClosesInsteadOfSaving() {
        val defectId = runBlocking {
            val tenantId = container.tenantProfileRepository.create("Erika Muster")
            val unitId = container.rentalUnitRepository.create(tenantId, "Lindenweg 7", "01067", "Dresden")
            val defectId = container.defectRepository.create(unitId, "HEATING", "Heizung kalt")
            container.defectRepository.delete(container.defectRepository.getById(defectId)!!)
            defectId
        }
        // On a device Navigation restarts a link from the home screen in a cleared task, under Home.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(FossyDestination.EventForm.deepLink(defectId)), app, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ActivityScenario.launch<MainActivity>(link).use {
            awaitMain { compose.isShown("Lindenweg 7") }
        }
    }

    @Test
    fun setupWithoutDefectsPlacesWidgetAnywayAndBackingOutCancels() {
        configure().use { scenario ->
            compose.waitUntilTextShown(app.getString(R.string.widget_config_no_defects_title))
            compose.onNodeWithText(app.getString(R.string.widget_config_place_anyway)).performClick()
            assertEquals(Activity.RESULT_OK, scenario.awaitResult())
        }
        configure().use { scenario ->
            compose.waitUntilTextShown(app.getString(R.string.widget_config_no_defects_title))
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            assertEquals(Activity.RESULT_CANCELED, scenario.awaitResult())
        }
    }
}
