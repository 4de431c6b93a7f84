/*
 * Hosts the protocol list and protocol detail in one adaptive list-detail scaffold, whose
 * navigator stores the selected protocol id as the content of a Detail destination. A tap in the
 * list and an external protocolIdToOpen request both open a protocol through that same navigator.
 * The current pane values then decide whether the list highlights a selection, whether its add
 * action is compact, and whether the detail shows its own top bar.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.adaptive.layout.AnimatedPane
import androidx.compose.material3.adaptive.layout.HingePolicy
import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffold
import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffoldRole
import androidx.compose.material3.adaptive.layout.PaneAdaptedValue
import androidx.compose.material3.adaptive.layout.calculatePaneScaffoldDirective
import androidx.compose.material3.adaptive.navigation.BackNavigationBehavior
import androidx.compose.material3.adaptive.navigation.rememberListDetailPaneScaffoldNavigator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier

/**
 * Master-Detail-Layout fuer die Protokoll-Liste.
 *
 * Auf schmalen Geraeten zeigt die Scaffold nur einen Pane gleichzeitig:
 * Details uebernehmen den vollen Bildschirm, inklusive normaler Zurueckgeste.
 * Auf breiten Geraeten werden Liste und Details in getrennten Panels gezeigt.
 */
@Composable
fun ProtocolListDetailScreen(
    onBack: () -> Unit,
    onAddProtocol: (defectId: Long) -> Unit,
    modifier: Modifier = Modifier,
    protocolIdToOpen: Long? = null,
    onProtocolOpened: () -> Unit = {}
) {
    // The directive follows the current window size and keeps panes off hinges, so the number of
    // panes shown together changes with the window.
    val navigator = rememberListDetailPaneScaffoldNavigator<Long>(
        scaffoldDirective = calculatePaneScaffoldDirective(
            currentWindowAdaptiveInfo(),
            HingePolicy.AlwaysAvoid
        )
    )

    // Runs again only when the id changes, and a null id does nothing.
    LaunchedEffect(protocolIdToOpen) {
        protocolIdToOpen?.let { protocolId ->
            navigator.navigateTo(ListDetailPaneScaffoldRole.Detail, protocolId)
            // Called after navigating, which tells the caller that the request has been handled.
            onProtocolOpened()
        }
    }

    // Only a Detail destination yields an id; a List destination or no destination gives null.
    val selectedProtocolId =
        navigator.currentDestination?.takeIf { it.pane == ListDetailPaneScaffoldRole.Detail }?.content
    val isListVisible =
        navigator.scaffoldValue[ListDetailPaneScaffoldRole.List] == PaneAdaptedValue.Expanded
    val isDetailExpanded =
        navigator.scaffoldValue[ListDetailPaneScaffoldRole.Detail] == PaneAdaptedValue.Expanded
    // True only when both panes are on screen together.
    val hasListAndDetail = isListVisible && isDetailExpanded

    // Enabled only while the navigator has history, so otherwise the back event is not consumed
    // here.
    BackHandler(navigator.canNavigateBack()) {
        navigator.navigateBack()
    }

    ListDetailPaneScaffold(
        directive = navigator.scaffoldDirective,
        value = navigator.scaffoldValue,
        listPane = {
            AnimatedPane {
                // The highlight is dropped while the list is hidden, and the add action is compact
                // only in the two-pane state.
                ProtocolListScreen(
                    onBack = onBack,
                    onAddProtocol = onAddProtocol,
                    onProtocolClick = { protocolId: Long ->
                        navigator.navigateTo(ListDetailPaneScaffoldRole.Detail, protocolId)
                    },
                    selectedProtocolId = if (isListVisible) selectedProtocolId else null,
                    compactAddAction = hasListAndDetail
                )
            }
        },
        detailPane = {
            AnimatedPane {
                if (selectedProtocolId == null) {
                    NoProtocolSelected()
                } else {
                    // Back pops only the latest destination, and the top bar appears only when the
                    // list is not visible.
                    ProtocolDetailScreen(
                        id = selectedProtocolId,
                        onBack = {
                            navigator.navigateBack(BackNavigationBehavior.PopLatest)
                        },
                        showTopBar = !isListVisible
                    )
                }
            }
        },
        modifier = modifier
    )
}

/**
 * Fills the detail pane with a plain surface when no protocol is selected.
 */
@Composable
private fun NoProtocolSelected() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface
    ) {
    }
}
