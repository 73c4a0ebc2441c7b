/*
 * Wraps the repository's attestDeviceKey call as an invokable use case, so callers such as
 * BindDeviceUseCase can call it like a function and receive its result unchanged.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.attest

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceBindingRepository
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.AttestedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.DeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

internal class AttestDeviceKeyUseCase(
    private val safetixDeviceBindingRepository: SafetixDeviceBindingRepository,
) {

    suspend operator fun invoke(
        key: DeviceKey,
        eventId: String,
        token: String,
    ): BaseResult<AttestedDeviceKey, DeviceBindingError> {
        // token is forwarded under the repository's accessToken name, and a success or any error
        // comes back exactly as the repository produced it.
        return safetixDeviceBindingRepository.attestDeviceKey(
            key = key,
            eventId = eventId,
            accessToken = token,
        )
    }
}
