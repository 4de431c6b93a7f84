/*
 * Home-screen top-bar action: a single settings icon button that calls onOpenSettings when tapped,
 * labelled from home_menu; declared on RowScope so it is placed inside a row slot such as a top
 * bar's actions.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.telvitec.fossyprotokoll.R

@Composable
internal fun RowScope.HomeTopBarActions(
    onOpenSettings: () -> Unit,
) {
    IconButton(
        onClick = onOpenSettings,
        content = { Icon(Icons.Filled.Settings, contentDescription = stringResource(R.string.home_menu)) },
    )
}
