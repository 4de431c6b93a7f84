package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import de.telvitec.fossyprotokoll.presentation.DefectDetailUiState
import de.telvitec.fossyprotokoll.presentation.DefectDetailViewModel
import de.telvitec.fossyprotokoll.ui.component.EditDeleteMenu
import de.telvitec.fossyprotokoll.ui.component.readableWidth

@Composable
internal fun defectDetailTitle(uiState: State<DefectDetailUiState>) {
    // Reading the state value here recomposes the title on every state change. Until the defect
    // has loaded the generic label is shown.
    when (val defect = uiState.value.defect) {
        null -> Text("Mangel")
        else -> Text(defect.title)
    }
}

@Composable
internal fun defectDetailNavigation(showBackButton: Boolean, onBack: () -> Unit) {
    // Without a back button the navigation slot stays empty.
    if (showBackButton) {
        IconButton(onClick = onBack) {
            Icon(Icons.Default.ArrowBack, contentDescription = "Zurück")
        }
    }
}

/**
 * TopAppBar is experimental in Material3, so the opt-in is required.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DefectDetailTopBar(
    uiState: State<DefectDetailUiState>,
    showBackButton: Boolean,
    onBack: () -> Unit,
    onEditDefect: (Long) -> Unit,
    viewModel: DefectDetailViewModel,
    showDeleteDefectDialog: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>
) {
    TopAppBar(
        title = { defectDetailTitle(uiState) },
        modifier = Modifier.readableWidth(),
        navigationIcon = { defectDetailNavigation(showBackButton, onBack) },
        actions = {
            // Overflow button anchoring the edit/delete menu
            Box {
                IconButton(onClick = { menuExpanded.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = null)
                }
                // Edit takes the id from the view model, not from the UI state, so it works even
                // before the defect has loaded. Delete only raises the dialog flag and removes
                // nothing here.
                EditDeleteMenu(
                    menuExpanded.value,
                    { menuExpanded.value = false },
                    { onEditDefect(viewModel.defectId) },
                    { showDeleteDefectDialog.value = true }
                )
            }
        }
    )
}
