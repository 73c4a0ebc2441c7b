/*
 * Gathers the device domain, data, remote and local Koin modules into one module, so loading this
 * single module registers every definition those four declare.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.di

import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.safetixDeviceDataModule
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.safetixDeviceDomainModule
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.safetixDeviceLocalModule
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.remote.safetixDeviceRemoteModule
import org.koin.core.module.Module
import org.koin.dsl.module

internal val safetixDeviceModule: Module =
    module {
        // Definitions in one included module may depend on another's, since Koin resolves them
        // only when an instance is requested.
        includes(
            safetixDeviceDomainModule,
            safetixDeviceDataModule,
            safetixDeviceRemoteModule,
            safetixDeviceLocalModule,
        )
    }
