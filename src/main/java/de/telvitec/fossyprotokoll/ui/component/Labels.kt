/*
 * Gives form field captions and section headings one shared text style each, so screens use the
 * same look for both.
 */
package de.telvitec.fossyprotokoll.ui.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Beschriftung ueber einem Formularfeld. */
@Composable
fun FieldLabel(text: String) {
    // Muted onSurfaceVariant keeps field captions quieter than the primary-coloured section
    // headings.
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelLarge,
    )
}

/** Ueberschrift eines Abschnitts; der Abstand nach oben kommt ueber modifier. */
@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    // The 8 dp bottom gap is added after the caller's modifier, so it always sits directly below
    // the text, inside any padding the caller applied.
    Text(
        text = text,
        modifier = modifier.padding(bottom = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleSmall,
    )
}
