/*
 * Shows defects in an adaptive list-detail layout, where a scaffold navigator keyed by defect id
 * decides which panes are expanded. Clicking a defect navigates the detail pane to that id, and
 * the selected id is read back from the navigator's current destination. Whether each pane is
 * expanded controls list highlighting, the compact add action and the detail back button. Add,
 * edit, protocol and letter actions pass straight through to the caller's callbacks.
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
import androidx.compose.ui.Modifier

@Composable
fun DefectListDetailScreen(
    onBack: () -> Unit,
    onAddDefect: (Long) -> Unit,
    onEditDefect: (Long) -> Unit,
    onAddEvent: (Long) -> Unit,
    onEditEvent: (Long, Long) -> Unit,
    onOpenProtocols: (Long) -> Unit,
    onOpenLetter: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The pane directive is recomputed from the current window info, and AlwaysAvoid keeps panes
    // from straddling a hinge or fold.
    val navigator = rememberListDetailPaneScaffoldNavigator<Long>(
        scaffoldDirective = calculatePaneScaffoldDirective(
            currentWindowAdaptiveInfo(),
            HingePolicy.AlwaysAvoid,
        ),
    )
    // This is null when there is no destination or the current destination is the list pane, so
    // the detail pane then shows the placeholder.
    val selectedDefectId = navigator.currentDestination
        ?.takeIf { it.pane == ListDetailPaneScaffoldRole.Detail }
        ?.content
    // In a narrow window usually only one pane is expanded, so bothPanesVisible is false; in a
    // wide window both are expanded and it is true.
    val listIsVisible = navigator.scaffoldValue[ListDetailPaneScaffoldRole.List] == PaneAdaptedValue.Expanded
    val detailIsVisible = navigator.scaffoldValue[ListDetailPaneScaffoldRole.Detail] == PaneAdaptedValue.Expanded
    val bothPanesVisible = listIsVisible && detailIsVisible

    // System back is taken by the navigator only while it has history; otherwise it reaches outer
    // handlers such as the caller's navigation.
    BackHandler(enabled = navigator.canNavigateBack()) {
        navigator.navigateBack()
    }

    // PopLatest pops just the latest destination, so the detail back button returns to the list.
    val clearDetail = { navigator.navigateBack(BackNavigationBehavior.PopLatest) }

    ListDetailPaneScaffold(
        directive = navigator.scaffoldDirective,
        value = navigator.scaffoldValue,
        listPane = {
            AnimatedPane {
                DefectListScreen(
                    onBack = onBack,
                    onAddDefect = onAddDefect,
                    onEditDefect = onEditDefect,
                    onDefectClick = { defectId ->
                        navigator.navigateTo(
                            pane = ListDetailPaneScaffoldRole.Detail,
                            content = defectId,
                        )
                    },
                    // The selection is only highlighted while the list pane is shown
                    selectedDefectId = if (listIsVisible) selectedDefectId else null,
                    compactAddAction = bothPanesVisible,
                )
            }
        },
        detailPane = {
            AnimatedPane {
                if (selectedDefectId == null) {
                    NoDefectSelected()
                } else {
                    // The back button appears only when the list is hidden, since in two-pane mode
                    // the list is already on screen.
                    DefectDetailScreen(
                        defectId = selectedDefectId,
                        onBack = { clearDetail() },
                        onAddEvent = onAddEvent,
                        onEditEvent = onEditEvent,
                        onEditDefect = onEditDefect,
                        onOpenProtocols = onOpenProtocols,
                        onOpenLetter = onOpenLetter,
                        showBackButton = !listIsVisible,
                    )
                }
            }
        },
        modifier = modifier,
    )
}

@Composable
private fun NoDefectSelected() {
    // An empty surface fills the detail pane with the theme's surface color while nothing is
    // selected.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
    ) {}
}
