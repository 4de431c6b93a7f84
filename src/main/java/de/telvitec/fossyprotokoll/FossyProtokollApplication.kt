package de.telvitec.fossyprotokoll

import android.app.Application
import de.telvitec.fossyprotokoll.di.AppContainer
import de.telvitec.fossyprotokoll.di.DefaultAppContainer

/**
 * Application der App: haelt den [AppContainer], aus dem AppViewModelProvider die Repositories
 * liest.
 */
class FossyProtokollApplication : Application() {
    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        container = DefaultAppContainer(this)
    }
}
