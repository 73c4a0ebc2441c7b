/*
 * Runs the whole device-binding flow as one sequential chain: start binding to get a challenge and
 * algorithm id, create an attested key from them, complete binding with that key, attest the inner
 * key again and finally sign it. Only the start and create results feed later steps; the success
 * value of the complete step is discarded. The same authToken goes to start, complete and attest,
 * while eventId goes only to create and attest.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.bind

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceBindingRepository
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.attest.AttestDeviceKeyUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.bind.complete.CompleteDeviceBindingUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.bind.start.StartDeviceBindingUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.SignedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.sign.SignDeviceUseCase

internal class BindDeviceUseCase(
    private val startDeviceBindingUseCase: StartDeviceBindingUseCase,
    private val deviceBindingRepository: SafetixDeviceBindingRepository,
    private val completeDeviceBindingUseCase: CompleteDeviceBindingUseCase,
    private val signDeviceUseCase: SignDeviceUseCase,
    private val attestDeviceKeyUseCase: AttestDeviceKeyUseCase,
) {
    // Each step stops the chain and returns its error result as soon as it fails.
    suspend operator fun invoke(
        authToken: String,
        appId: String,
        eventId: String,
        appName: String,
        apiKey: String,
        source: AuthSource,
    ): BaseResult<SignedDeviceKey, DeviceBindingError> {
        // Each error case can be returned directly because it is smart-cast to its own error
        // subtype, so the error reaches the caller as the start step produced it, not wrapped;
        // info is reached only on success.
        val info = when (
            val startResult = startDeviceBindingUseCase(
                authToken = authToken,
                appId = appId,
                appName = appName,
                apiKey = apiKey,
                source = source,
            )
        ) {
            is BaseResult.Success -> startResult.value
            is BaseResult.SpecificError -> return startResult
            is BaseResult.GenericError -> return startResult
            is BaseResult.NetworkError -> return startResult
        }
        // The challenge and algorithm id from the start step decide how the new key is created,
        // and eventId is passed along with them.
        val key = when (
            val createResult = deviceBindingRepository.createDeviceKey(
                challenge = info.challenge,
                algorithmId = info.algorithmId,
                eventId = eventId,
            )
        ) {
            is BaseResult.Success -> createResult.value
            is BaseResult.SpecificError -> return createResult
            is BaseResult.GenericError -> return createResult
            is BaseResult.NetworkError -> return createResult
        }
        // Completion uses the same credentials as the start step plus the attested key; its
        // success carries nothing, so this when only guards the error cases.
        when (
            val completeResult = completeDeviceBindingUseCase(
                authToken = authToken,
                attestedDeviceKey = key,
                appId = appId,
                appName = appName,
                apiKey = apiKey,
                source = source,
            )
        ) {
            is BaseResult.Success -> Unit
            is BaseResult.SpecificError -> return completeResult
            is BaseResult.GenericError -> return completeResult
            is BaseResult.NetworkError -> return completeResult
        }
        // Attestation runs on key.key, the plain key inside the attested key, and only after
        // completion succeeds; on success the signing call's own result becomes the return value,
        // so a signing error also ends the flow.
        return when (
            val attestResult = attestDeviceKeyUseCase(
                key = key.key,
                eventId = eventId,
                token = authToken,
            )
        ) {
            is BaseResult.Success -> signDeviceUseCase(attestResult.value)
            is BaseResult.SpecificError -> attestResult
            is BaseResult.GenericError -> attestResult
            is BaseResult.NetworkError -> attestResult
        }
    }
}
