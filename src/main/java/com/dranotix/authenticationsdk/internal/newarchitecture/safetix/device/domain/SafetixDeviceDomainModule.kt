/*
 * Koin bindings for the device-binding use cases, all as factories, so every get builds a new use
 * case while the repositories they receive stay the data module's singletons. Each constructor
 * argument is resolved by type from the loaded modules, so this module works only alongside
 * modules that provide those types.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain

import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.attest.AttestDeviceKeyUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.bind.BindDeviceUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.bind.complete.CompleteDeviceBindingUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.bind.start.StartDeviceBindingUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.devicebindingrequired.DeviceBindingRequiredUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.recoverdevicekey.RecoverDeviceKeyUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.sign.SignDeviceUseCase
import org.koin.dsl.module

internal val safetixDeviceDomainModule = module {
    factory { StartDeviceBindingUseCase(get()) }
    factory { CompleteDeviceBindingUseCase(get()) }
    factory { SignDeviceUseCase(get()) }
    factory { AttestDeviceKeyUseCase(get()) }
    factory { RecoverDeviceKeyUseCase(get()) }
    // These two take five arguments each, and every one must be resolvable by its type, or
    // creation fails at the first get.
    factory { BindDeviceUseCase(get(), get(), get(), get(), get()) }
    factory { DeviceBindingRequiredUseCase(get(), get(), get(), get(), get()) }
}
