package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.remote

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.request.CompleteDeviceBindingRequest
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.request.StartDeviceBindingRequest
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.response.GetDeviceKeysResponse
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.response.StartDeviceBindingResponse
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

/**
 * Remote calls for device binding. startDeviceBinding begins the flow and completeDeviceBinding
 * finishes it. Each call takes its request headers from the caller. Failures come back as
 * DeviceBindingError inside BaseResult. On success, completeDeviceBinding returns only Unit, while
 * the other two calls return their response objects.
 */
internal interface SafetixDeviceBindingRemoteDataSource {
    /**
     * Starts the device binding flow.
     *
     * @param request the start device binding request.
     * @return the [BaseResult] with the [StartDeviceBindingResponse] or a [DeviceBindingError].
     */
    suspend fun startDeviceBinding(
        headers: Map<String, String>,
        request: StartDeviceBindingRequest
    ): BaseResult<StartDeviceBindingResponse, DeviceBindingError>

    /**
     * Completes the device binding flow.
     *
     * @param request the complete device binding request
     * @return the [BaseResult] with [Unit] or a [DeviceBindingError].
     */
    suspend fun completeDeviceBinding(
        headers: Map<String, String>,
        request: CompleteDeviceBindingRequest
    ): BaseResult<Unit, DeviceBindingError>

    /**
     * Fetches the device keys.
     */
    suspend fun getDeviceKeys(
        headers: Map<String, String>
    ): BaseResult<GetDeviceKeysResponse, DeviceBindingError>
}
