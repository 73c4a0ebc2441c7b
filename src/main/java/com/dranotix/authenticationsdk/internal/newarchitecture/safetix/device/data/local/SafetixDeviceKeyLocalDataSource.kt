package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

/**
 * Reads and writes DbStoredDeviceKeyData, which is either an Exists key or
 * EmptyAfterRecoveryAttempt. Both methods suspend, so call them from a coroutine.
 */
internal interface SafetixDeviceKeyLocalDataSource {
    /**
     * Obtain the stored device key data from the local data source.
     *
     * @return the [BaseResult] with [DbStoredDeviceKeyData] or a [DeviceBindingError].
     */
    suspend fun getDeviceKeyData()
        : BaseResult<DbStoredDeviceKeyData?, DeviceBindingError>

    /**
     * Store [data] to local device storage.
     *
     * @param data the device key data to store.
     */
    suspend fun storeDeviceKeyData(data: DbStoredDeviceKeyData)
}
