/*
 * Builds the home screen body as a lambda that takes the scaffold's padding and picks one of three
 * views from the observed UI state: nothing while loading, an onboarding form when a tenant
 * profile is needed, and otherwise a scrolling list. The list always starts with the stat tiles,
 * then shows either an empty placeholder or one row per rental unit. The callbacks, dialog flag
 * and pending-deletion id are handed unchanged to every row.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.presentation.HomeUiState
import de.telvitec.fossyprotokoll.presentation.HomeViewModel
import de.telvitec.fossyprotokoll.ui.component.EmptyState
import de.telvitec.fossyprotokoll.ui.component.readableWidth

/**
 * Returns a composable lambda instead of being composable itself, so the caller supplies the
 * padding, which arrives here as it.
 */
@Suppress("FunctionName")
internal fun HomeScreenContent(
    viewModel: HomeViewModel,
    uiState: State<HomeUiState>,
    onRentalUnitClick: (Long) -> Unit,
    showRentalUnitDialog: MutableState<Boolean>,
    unitIdPendingDeletion: MutableState<Long?>,
    onOpenHandovers: (Long) -> Unit,
): @Composable (PaddingValues) -> Unit = {
    when {
        // Nothing is shown while the state is loading
        uiState.value.isLoading -> Unit
        // Checked only after isLoading, so a loading state wins even when onboarding is also
        // needed.
        uiState.value.needsOnboarding -> {
            // Keyed on viewModel, so the same function reference is kept across recompositions and
            // a new one is made only for a different view model.
            val onboardingHandler = remember(viewModel) {
                viewModel::createTenantProfile
            }
            OnboardingContent(onboardingHandler, Modifier.fillMaxSize().padding(it))
        }
        else -> LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .readableWidth(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = remember<LazyListScope.() -> Unit>(uiState, onRentalUnitClick, viewModel, showRentalUnitDialog, unitIdPendingDeletion, onOpenHandovers) {
                {
                    // Comes before the empty check, so the tiles show whether or not units exist.
                    item { StatTilesItem(uiState) }
                    // The value is read when the list content runs, not when the lambda is
                    // remembered, so the remembered lambda still sees the current units.
                    if (uiState.value.rentalUnits.isEmpty()) {
                        item {
                            EmptyState(
                                title = stringResource(R.string.home_empty_title),
                                description = stringResource(R.string.home_empty_description),
                            )
                        }
                    } else {
                        // Keying by id keeps each row's identity when the list changes, and the
                        // ids must be unique because lazy lists reject duplicate keys.
                        items(
                            uiState.value.rentalUnits,
                            key = { it.id },
                        ) { rentalUnit ->
                            RentalUnitItemContent(
                                rentalUnit,
                                onRentalUnitClick,
                                viewModel,
                                showRentalUnitDialog,
                                unitIdPendingDeletion,
                                onOpenHandovers,
                                uiState,
                            )
                        }
                    }
                }
            },
        )
    }
}
