/*
 * Begins device binding by passing the auth token, app identity, API key and source straight to
 * SafetixDeviceBindingRepository.startDeviceBinding.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.bind.start

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceBindingRepository
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.StartDeviceBindingInfo
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

@StabilityInferred(parameters = 0)
internal class StartDeviceBindingUseCase(private val repository: SafetixDeviceBindingRepository) {

    /**
     * No checks or mapping happen here; on success the StartDeviceBindingInfo from the repository
     * is returned as is, and any DeviceBindingError also passes through untouched.
     */
    suspend operator fun invoke(
        authToken: String,
        appId: String,
        appName: String,
        apiKey: String,
        source: AuthSource
    ): BaseResult<StartDeviceBindingInfo, DeviceBindingError> =
        repository.startDeviceBinding(authToken, appId, appName, apiKey, source)
}
