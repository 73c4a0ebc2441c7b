/*
 * Decides how to get a signed device key for an event. It reads the stored key state from
 * SafetixDeviceKeyRepository, then either attests and signs an existing or recovered key, or falls
 * back to binding the device anew. Attestation always comes before signing, since
 * SignDeviceUseCase takes the attested value. Any error result from reading, recovering or
 * attesting is returned unchanged and stops the flow, so each later step runs only after a
 * success.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.devicebindingrequired

import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceKeyRepository
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.attest.AttestDeviceKeyUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.bind.BindDeviceUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.DeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.SignedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.StoredDeviceKeyData
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.recoverdevicekey.RecoverDeviceKeyUseCase
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.sign.SignDeviceUseCase

@StabilityInferred(parameters = 0)
internal class DeviceBindingRequiredUseCase(
    private val deviceKeyRepository: SafetixDeviceKeyRepository,
    private val recoverDeviceKeyUseCase: RecoverDeviceKeyUseCase,
    private val attestDeviceKeyUseCase: AttestDeviceKeyUseCase,
    private val signDeviceUseCase: SignDeviceUseCase,
    private val bindDeviceUseCase: BindDeviceUseCase,
) {
    /**
     * A successful read has three outcomes. A recorded empty state from an earlier recovery
     * attempt skips recovery and binds directly. An existing key is attested and signed. A null
     * value triggers recovery, and a null recovery value leads to binding. For example, a first
     * run with no stored data and nothing recoverable goes read, recover, bind.
     */
    suspend operator fun invoke(
        eventId: String,
        authToken: String,
        appId: String,
        appName: String,
        apiKey: String,
        source: AuthSource
    ): BaseResult<SignedDeviceKey, DeviceBindingError> =
        when (val result = deviceKeyRepository.getStoredDeviceKeyData()) {
            is BaseResult.Success -> {
                when (val storedData = result.value) {
                    // Binding here avoids repeating a recovery attempt that already found nothing;
                    // eventId is passed as the third argument, unlike in the recovery call, which
                    // takes no eventId.
                    StoredDeviceKeyData.EmptyAfterRecoveryAttempt ->
                        bindDeviceUseCase(authToken, appId, eventId, appName, apiKey, source)
                    is StoredDeviceKeyData.Exists -> signAndAttest(storedData.key, eventId, authToken)
                    // No stored device key: try to recover it.
                    null -> when (val recoverResult = recoverDeviceKeyUseCase(authToken, appId, appName, apiKey, source)) {
                        is BaseResult.Success -> when (val deviceKey = recoverResult.value) {
                            // Nothing recovered: bind the device.
                            null -> bindDeviceUseCase(authToken, appId, eventId, appName, apiKey, source)
                            // Key recovered: sign and attest it.
                            else -> signAndAttest(deviceKey, eventId, authToken)
                        }
                        is BaseResult.SpecificError -> recoverResult
                        is BaseResult.GenericError -> recoverResult
                        is BaseResult.NetworkError -> recoverResult
                    }
                }
            }
            is BaseResult.SpecificError -> result
            is BaseResult.GenericError -> result
            is BaseResult.NetworkError -> result
        }

    /**
     * Attests the key for the given event using the access token, then signs the attested result;
     * if attestation fails, its error is returned and signing is never attempted.
     */
    private suspend fun signAndAttest(
        deviceKey: DeviceKey,
        eventId: String,
        accessToken: String
    ): BaseResult<SignedDeviceKey, DeviceBindingError> =
        when (val result = attestDeviceKeyUseCase(deviceKey, eventId, accessToken)) {
            is BaseResult.Success -> signDeviceUseCase(result.value)
            is BaseResult.SpecificError -> result
            is BaseResult.GenericError -> result
            is BaseResult.NetworkError -> result
        }
}
