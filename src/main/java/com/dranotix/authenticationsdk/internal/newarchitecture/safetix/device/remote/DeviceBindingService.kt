/*
 * Retrofit declaration of the three device binding endpoints, implementing the remote data source
 * interface directly. Each suspend method takes caller-supplied headers and returns a BaseResult.
 * That wrapping relies on DeviceBindingResultCallAdapterFactory being registered on the Retrofit
 * instance.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.remote

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.request.CompleteDeviceBindingRequest
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.request.StartDeviceBindingRequest
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.response.GetDeviceKeysResponse
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.response.StartDeviceBindingResponse
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.remote.SafetixDeviceBindingRemoteDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

internal interface DeviceBindingService : SafetixDeviceBindingRemoteDataSource {
    @GET("binding/attest/keys")
    override suspend fun getDeviceKeys(
        @HeaderMap headers: Map<String, String>
    ): BaseResult<GetDeviceKeysResponse, DeviceBindingError>

    /**
     * These paths are relative, so they resolve against the Retrofit base URL, which has to end
     * with a slash.
     */
    @POST("binding/attest/start")
    override suspend fun startDeviceBinding(
        @HeaderMap headers: Map<String, String>,
        @Body request: StartDeviceBindingRequest
    ): BaseResult<StartDeviceBindingResponse, DeviceBindingError>

    /**
     * Completion returns Unit, so the adapter supplies Unit as the empty body and an empty 2xx
     * response counts as success.
     */
    @POST("binding/attest/complete")
    override suspend fun completeDeviceBinding(
        @HeaderMap headers: Map<String, String>,
        @Body request: CompleteDeviceBindingRequest
    ): BaseResult<Unit, DeviceBindingError>
}
