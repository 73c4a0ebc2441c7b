/*
 * Koin bindings for the device-binding data layer. Both repositories are singletons registered
 * under their domain interfaces, and a header builder is made per call from parameters.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data

import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceBindingRepository
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceKeyRepository
import org.koin.dsl.bind
import org.koin.dsl.module

internal val safetixDeviceDataModule = module {
    // The repositories pass the unique id, api key and app name of each call as parameters.
    factory { (uniqueId: String, apiKey: String, appName: String) -> HeadersBuilder(uniqueId, apiKey, appName) }
    // bind adds the interface type, so a request for SafetixDeviceBindingRepository receives this
    // one instance; the constructor arguments are resolved by type.
    single { SafetixDeviceBindingRepositoryImpl(get(), get(), get(), get()) } bind SafetixDeviceBindingRepository::class
    single { SafetixDeviceKeyRepositoryImpl(get(), get(), get()) } bind SafetixDeviceKeyRepository::class
}
