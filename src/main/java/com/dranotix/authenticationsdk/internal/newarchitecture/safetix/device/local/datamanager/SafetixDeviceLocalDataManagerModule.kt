/*
 * Registers Koin singletons for device-key storage: a preferences DataStore kept in the
 * "device_key" file, and a SafetixDeviceKeyDataStore built from two dependencies the container
 * resolves and exposed as SafetixDeviceKeyLocalDataSource.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.datamanager

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixDeviceKeyLocalDataSource
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * The delegate is declared at top level so every access in one process shares a single DataStore,
 * since DataStore allows only one active instance per file.
 */
val Context.deviceKeyDataStore: DataStore<Preferences> by preferencesDataStore(name = "device_key")

internal val safetixDeviceLocalDataManagerModule = module {

    single<DataStore<Preferences>> { get<Context>().deviceKeyDataStore }
    single {
        SafetixDeviceKeyDataStore(
            get(),
            get(),
        )
    } bind SafetixDeviceKeyLocalDataSource::class
}
