/*
 * Forwards a device-key recovery request with its credentials and source to the device-key
 * repository. It returns the repository's result unchanged. A successful result may hold a null
 * DeviceKey.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.recoverdevicekey

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceKeyRepository
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.DeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

internal class RecoverDeviceKeyUseCase internal constructor(
    private val deviceKeyRepository: SafetixDeviceKeyRepository
) {
    /**
     * This is a suspend operator, so callers invoke the instance like a function from a coroutine.
     * All five arguments pass straight through in order, with no checks.
     */
    suspend operator fun invoke(
        authToken: String,
        appId: String,
        appName: String,
        apiKey: String,
        source: AuthSource
    ): BaseResult<DeviceKey?, DeviceBindingError> =
        deviceKeyRepository.recoverValidDeviceKey(authToken, appId, appName, apiKey, source)
}
