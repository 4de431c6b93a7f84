/*
 * Shows the handover list and one handover's detail in an adaptive list–detail scaffold, with the
 * navigator deciding which protocol id is shown. The navigator's current destination gives the
 * selected id. Its scaffold value says whether the list pane, the detail pane or both are
 * expanded, and those flags drive list highlighting, the compact add action and the detail back
 * button. Clicking a protocol opens the detail pane with that id, and both system back and the
 * detail's back button pop navigator history.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.adaptive.ExperimentalMaterial3AdaptiveApi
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
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3AdaptiveApi::class)
@Composable
fun HandoverListDetailScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Destination content is the Long protocol id; vertical hinges are always avoided so no pane
    // straddles a fold.
    val navigator = rememberListDetailPaneScaffoldNavigator<Long>(
        scaffoldDirective = calculatePaneScaffoldDirective(
            windowAdaptiveInfo = currentWindowAdaptiveInfo(),
            verticalHingePolicy = HingePolicy.AlwaysAvoid,
        ),
    )

    // Null while the current destination is the list pane, so the detail pane then shows the empty
    // placeholder.
    val selectedProtocolId = navigator.currentDestination
        ?.takeIf { it.pane == ListDetailPaneScaffoldRole.Detail }
        ?.content

    val listVisible = navigator.scaffoldValue[ListDetailPaneScaffoldRole.List] == PaneAdaptedValue.Expanded

    val detailExpanded = navigator.scaffoldValue[ListDetailPaneScaffoldRole.Detail] == PaneAdaptedValue.Expanded
    // True only when both panes are shown side by side, and only then is the list's add action
    // compact.
    val twoPaneExpanded = listVisible && detailExpanded

    // Enabled only while the navigator has history to pop, so back on the bare list goes to
    // handlers outside this screen.
    BackHandler(
        enabled = navigator.canNavigateBack(),
    ) {
        navigator.navigateBack()
    }

    ListDetailPaneScaffold(
        directive = navigator.scaffoldDirective,
        value = navigator.scaffoldValue,
        listPane = {
            AnimatedPane {
                // Highlighting is dropped when the list pane is not expanded, such as in
                // single-pane detail view.
                HandoverListScreen(
                    onBack = onBack,
                    onProtocolClick = { id ->
                        navigator.navigateTo(ListDetailPaneScaffoldRole.Detail, id)
                    },
                    highlightedId = selectedProtocolId.takeIf { listVisible },
                    compactAddAction = twoPaneExpanded,
                )
            }
        },
        detailPane = {
            AnimatedPane {
                if (selectedProtocolId == null) {
                    NoHandoverSelected()
                } else {
                    // The back button appears only when the list is hidden, because otherwise the
                    // list stays reachable beside the detail.
                    HandoverDetailScreen(
                        protocolId = selectedProtocolId,
                        onBack = {
                            navigator.navigateBack(BackNavigationBehavior.PopLatest)
                        },
                        showBackButton = !listVisible,
                    )
                }
            }
        },
        modifier = modifier,
    )
}

@Composable
private fun NoHandoverSelected() {
    // Neutral empty detail pane shown while no handover is selected.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
    ) {}
}
