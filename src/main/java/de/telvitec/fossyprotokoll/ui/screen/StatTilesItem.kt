/*
 * Renders the home screen's summary header: a row of two equal-width tiles for the number of units
 * and the number of defects, followed by the label that heads the unit list.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.presentation.HomeUiState
import de.telvitec.fossyprotokoll.ui.component.SectionLabel
import de.telvitec.fossyprotokoll.ui.component.StatTile

@Composable
internal fun LazyItemScope.StatTilesItem(
    uiState: State<HomeUiState>,
) {
    // The 24.dp bottom padding separates the tiles from the section label, and the 12.dp spacing
    // is the gap between the two tiles.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Counts the entries in rentalUnits, so three units in state display "3"; weight(1f) on
        // both tiles splits the remaining width equally.
        StatTile(
            value = uiState.value.rentalUnits.size.toString(),
            label = stringResource(R.string.home_stat_units),
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.weight(1f),
        )
        // Shows the defectCount field of the state directly; it is not summed from
        // defectCountByUnit here.
        StatTile(
            value = uiState.value.defectCount.toString(),
            label = stringResource(R.string.home_stat_defects),
            color = MaterialTheme.colorScheme.tertiary,
            modifier = Modifier.weight(1f),
        )
    }

    SectionLabel(text = stringResource(R.string.home_section_units))
}
