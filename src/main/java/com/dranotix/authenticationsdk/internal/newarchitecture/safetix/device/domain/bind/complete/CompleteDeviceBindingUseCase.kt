/*
 * Completes the server side of device binding by handing an attested device key, the caller's
 * credentials and the auth source to SafetixDeviceBindingRepository and returning its result
 * unchanged.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.bind.complete

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceBindingRepository
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.AttestedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

@StabilityInferred(parameters = 0)
internal class CompleteDeviceBindingUseCase(private val repository: SafetixDeviceBindingRepository) {

    /**
     * This is pure delegation: the arguments go to repository.completeDeviceBinding in the same
     * order, and success carries no data (Unit), so callers only check which DeviceBindingError
     * case, if any, came back.
     */
    suspend operator fun invoke(
        authToken: String,
        attestedDeviceKey: AttestedDeviceKey,
        appId: String,
        appName: String,
        apiKey: String,
        source: AuthSource
    ): BaseResult<Unit, DeviceBindingError> = repository.completeDeviceBinding(
        authToken,
        attestedDeviceKey,
        appId,
        appName,
        apiKey,
        source,
    )
}
