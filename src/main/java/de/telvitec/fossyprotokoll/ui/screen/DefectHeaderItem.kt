/*
 * Renders the header row of a defect detail list as a lazy-list item. It feeds DefectHeader from
 * the current UI state and sends its callbacks either to the view model or to the navigation
 * lambdas passed in.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.presentation.DefectDetailUiState
import de.telvitec.fossyprotokoll.presentation.DefectDetailViewModel

private class DefectHeaderItem(
    private val defect: Defect,
    private val viewModel: DefectDetailViewModel,
    private val showLandlordDialog: MutableState<Boolean>,
    private val onOpenProtocols: (Long) -> Unit,
    private val onOpenLetter: (Long) -> Unit,
    private val uiState: State<DefectDetailUiState>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading uiState.value inside the composable makes this item recompose when the state
        // changes. The landlord name is passed as null when the state has no landlord.
        val uiStateValue = uiState.value
        DefectHeader(
            defect = defect,
            title = uiStateValue.typeLabel,
            landlordName = uiStateValue.landlord?.name,
            onStatusSelected = viewModel::updateStatus,
            onAssignLandlord = { showLandlordDialog.value = true },
            onOpenProtocols = { onOpenProtocols(viewModel.defectId) },
            onOpenLetter = { onOpenLetter(viewModel.defectId) },
        )
    }
}
