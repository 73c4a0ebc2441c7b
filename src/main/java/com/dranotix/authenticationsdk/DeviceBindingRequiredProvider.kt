/*
 * Defers resolving a DeviceBindingRequiredUseCase from Koin until the provider is called: the
 * class is itself a zero-argument function, so each call does a fresh lookup with the stored
 * qualifier and parameters.
 */
package com.dranotix.authenticationsdk

import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.devicebindingrequired.DeviceBindingRequiredUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class DeviceBindingRequiredProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> DeviceBindingRequiredUseCase {

    // Resolves from the component's own scope when it has one, otherwise from the root scope.
    override fun invoke(): DeviceBindingRequiredUseCase =
        (component as? KoinScopeComponent)?.let {
            it.scope.get<DeviceBindingRequiredUseCase>(qualifier, parameters)
        } ?: run {
            // Reached when the component is not a KoinScopeComponent; the qualifier and parameter
            // definition are passed on unchanged, as in the scoped branch.
            component.getKoin().scopeRegistry.rootScope.get<DeviceBindingRequiredUseCase>(qualifier, parameters)
        }
}
