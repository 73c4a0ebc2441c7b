/*
 * Declares access to a device key kept for later use: recovering a usable key with the same
 * credentials the binding calls take, and writing and reading stored key data.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.DeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.StoredDeviceKeyData
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

internal interface SafetixDeviceKeyRepository {

    /**
     * A success may carry null, which is distinct from a DeviceBindingError.
     */
    suspend fun recoverValidDeviceKey(
        authToken: String,
        appId: String,
        appName: String,
        apiKey: String,
        source: AuthSource,
    ): BaseResult<DeviceKey?, DeviceBindingError>

    suspend fun storeDeviceKeyData(data: StoredDeviceKeyData)

    /**
     * Reading can fail or yield null, while storing reports no result at all.
     */
    suspend fun getStoredDeviceKeyData(): BaseResult<StoredDeviceKeyData?, DeviceBindingError>
}
