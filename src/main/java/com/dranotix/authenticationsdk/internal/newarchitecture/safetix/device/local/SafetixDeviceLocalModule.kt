/*
 * Koin module that groups the local data-manager and key-store modules. Loading this single module
 * registers both sets of definitions.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local

import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.datamanager.safetixDeviceLocalDataManagerModule
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.safetixDeviceLocalKeyStoreModule
import org.koin.dsl.module

internal val safetixDeviceLocalModule = module {
    includes(
        safetixDeviceLocalDataManagerModule,
        safetixDeviceLocalKeyStoreModule
    )
}
