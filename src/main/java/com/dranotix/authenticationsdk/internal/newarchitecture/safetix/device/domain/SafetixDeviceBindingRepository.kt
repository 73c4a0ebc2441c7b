/*
 * Declares the device-binding operations as calls that each return a BaseResult holding either a
 * value or a DeviceBindingError. In BindDeviceUseCase they combine as a chain: createDeviceKey
 * makes an attested key from the start step's challenge and algorithm id, completeDeviceBinding
 * sends it, attestDeviceKey attests its inner key again, and signDeviceKey signs that.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.AttestedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.DeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.SignedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.StartDeviceBindingInfo
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

internal interface SafetixDeviceBindingRepository {
    suspend fun startDeviceBinding(
        authToken: String,
        appId: String,
        appName: String,
        apiKey: String,
        source: AuthSource,
    ): BaseResult<StartDeviceBindingInfo, DeviceBindingError>

    suspend fun completeDeviceBinding(
        authToken: String,
        attestedKey: AttestedDeviceKey,
        appId: String,
        appName: String,
        apiKey: String,
        source: AuthSource,
    ): BaseResult<Unit, DeviceBindingError>

    /**
     * challenge and algorithmId come from StartDeviceBindingInfo, the start step's success value.
     */
    suspend fun createDeviceKey(
        challenge: ByteArray,
        algorithmId: Int,
        eventId: String,
    ): BaseResult<AttestedDeviceKey, DeviceBindingError>

    /**
     * Takes the plain DeviceKey, which BindDeviceUseCase takes from an attested key's key
     * property, with the caller's auth token as accessToken.
     */
    suspend fun attestDeviceKey(
        key: DeviceKey,
        eventId: String,
        accessToken: String,
    ): BaseResult<AttestedDeviceKey, DeviceBindingError>

    /**
     * The only member that does not suspend; it works on an already attested key.
     */
    fun signDeviceKey(attestedKey: AttestedDeviceKey): BaseResult<SignedDeviceKey, DeviceBindingError>
}
