/*
 * Curried adapter: given a view model, returns a Boolean callback that forwards to
 * onIncludePhotosChange.
 */
package de.telvitec.fossyprotokoll.ui.screen

import de.telvitec.fossyprotokoll.presentation.HandoverDetailViewModel

internal val HandoverDetailIncludePhotosChange: (HandoverDetailViewModel) -> (Boolean) -> Unit =
    { viewModel -> { included -> viewModel.onIncludePhotosChange(included) } }
