/*
 * Wraps the binding repository's signing call as a callable use case. It turns an
 * AttestedDeviceKey into a SignedDeviceKey or a DeviceBindingError.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.sign

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceBindingRepository
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.AttestedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.SignedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

internal class SignDeviceUseCase(
    private val bindingRepository: SafetixDeviceBindingRepository
) {

    /**
     * Unlike the recovery use case, this is not a suspend function. The repository call therefore
     * runs synchronously on the caller's thread, and its result is returned unchanged.
     */
    operator fun invoke(key: AttestedDeviceKey): BaseResult<SignedDeviceKey, DeviceBindingError> =
        bindingRepository.signDeviceKey(key)
}
