/*
 * Adds one lazy-list item that holds a photo toggle and two export buttons. The switch shows
 * includePhotos and passes changes to the view model. Both buttons give DocumentExport the
 * protocol headline together with the current uiState content: blocks for PDF and markdown for
 * Markdown. uiState is read only inside the click lambdas, so each export uses the state at the
 * moment of the click.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.presentation.HandoverDetailUiState
import de.telvitec.fossyprotokoll.presentation.HandoverDetailViewModel
import de.telvitec.fossyprotokoll.ui.theme.ButtonShape
import de.telvitec.fossyprotokoll.ui.util.DocumentExport

internal fun LazyListScope.ExportOptionsItem(
  protocol: HandoverProtocol,
  export: DocumentExport,
  uiState: State<HandoverDetailUiState>,
  viewModel: HandoverDetailViewModel,
  includePhotos: State<Boolean>,
) {
  item {
    HorizontalDivider(modifier = Modifier.padding(vertical = 24.dp))
    Row(
      modifier = Modifier.fillMaxWidth(),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // weight(1f) lets the label column take the remaining row width, which keeps the switch at
      // the end of the row.
      Column(modifier = Modifier.weight(1f)) {
        Text(
          text = stringResource(R.string.export_include_photos),
          style = MaterialTheme.typography.bodyLarge,
        )
        Text(
          text = stringResource(R.string.export_photos_pdf_only),
          style = MaterialTheme.typography.bodySmall,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
      }
      // remember(viewModel) keeps the same method reference across recompositions until the view
      // model changes, so the Switch gets a stable callback.
      Switch(
        checked = includePhotos.value,
        onCheckedChange = remember(viewModel) { viewModel::onIncludePhotosChange },
      )
    }
    // The headline is computed once per composition of this item and is captured by both buttons.
    val headline = protocol.headline()
    OutlinedButton(
      onClick = { export.saveAsPdf(headline, uiState.value.blocks) },
      modifier = Modifier
        .fillMaxWidth()
        .padding(top = 12.dp),
      shape = ButtonShape,
    ) { Text(stringResource(R.string.export_save_pdf)) }
    OutlinedButton(
      onClick = { export.saveAsMarkdown(headline, uiState.value.markdown) },
      modifier = Modifier
        .fillMaxWidth()
        .padding(top = 8.dp),
      shape = ButtonShape,
    ) { Text(stringResource(R.string.export_save_markdown)) }
  }
}
