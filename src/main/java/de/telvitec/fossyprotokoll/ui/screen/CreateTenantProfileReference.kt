/*
 * Adapts a HomeViewModel into a (String) -> Unit callback that forwards each tenant name to
 * createTenantProfile.
 */
package de.telvitec.fossyprotokoll.ui.screen

import de.telvitec.fossyprotokoll.presentation.HomeViewModel

internal class CreateTenantProfileReference(
    private val viewModel: HomeViewModel,
) : (String) -> Unit {
    override fun invoke(tenantName: String) {
        viewModel.createTenantProfile(tenantName)
    }
}
