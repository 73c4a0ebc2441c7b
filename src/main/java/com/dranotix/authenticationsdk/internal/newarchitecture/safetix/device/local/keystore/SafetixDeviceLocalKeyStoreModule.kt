/*
 * Koin bindings for the local key-store layer, all as singletons. The binding key store takes four
 * dependencies resolved by type and is offered under the local data-source interface.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore

import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixDeviceBindingLocalDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.cms.CMSSignedDataGenerator
import org.koin.dsl.bind
import org.koin.dsl.module

internal val safetixDeviceLocalKeyStoreModule = module {
    single { SafetixSystemKeyStoreProvider() }
    single { SafetixDeviceKeyPairGenerator() }
    single { SafetixDeviceCertificateChainGenerator(get()) }
    single { CMSSignedDataGenerator() }
    single { SafetixDeviceBindingKeyStore(get(), get(), get(), get()) } bind SafetixDeviceBindingLocalDataSource::class
}
