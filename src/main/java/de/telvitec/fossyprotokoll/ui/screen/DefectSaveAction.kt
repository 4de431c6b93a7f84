/*
 * Wraps the defect form's save as a no-argument callback that calls viewModel.save().
 */
package de.telvitec.fossyprotokoll.ui.screen

import de.telvitec.fossyprotokoll.presentation.DefectFormViewModel

private class DefectSaveAction(
    private val viewModel: DefectFormViewModel
) : Function0<Unit> {
  override fun invoke() {
    viewModel.save()
  }
}
