package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import de.telvitec.fossyprotokoll.FossyProtokollApplication
import de.telvitec.fossyprotokoll.di.AppContainer

/**
 * Resolves this app's [AppContainer] from an initializer's [CreationExtras].
 */
internal fun CreationExtras.container(): AppContainer =
    (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as FossyProtokollApplication).container
