package de.telvitec.fossyprotokoll

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import de.telvitec.fossyprotokoll.ui.navigation.FossyNavHost
import de.telvitec.fossyprotokoll.ui.theme.FossyTheme

/**
 * Einstieg der App. Der NavHost oeffnet auch den Deep Link
 * fossyprotokoll://defect/{id}/events/new des Widgets, den diese Activity als Intent erhaelt.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            FossyTheme {
                FossyNavHost()
            }
        }
    }
}
