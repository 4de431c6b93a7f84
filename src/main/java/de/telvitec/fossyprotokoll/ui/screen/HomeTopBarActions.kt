package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Settings button for the home top bar; a click only calls onOpenSettings.
 */
@Composable
internal fun RowScope.HomeTopBarActions(
    onOpenSettings: () -> Unit,
) {
    IconButton(
        onClick = onOpenSettings,
        content = ComposableSingletonsHomeScreenKt.lambda2,
    )
}
