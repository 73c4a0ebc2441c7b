/*
 * Maps device-key records between the local data source's Db* form and the domain form, and
 * recovers a usable device key from the server when needed. Reads and writes go straight through
 * SafetixDeviceKeyLocalDataSource with a mapping step in between. Recovery builds request headers,
 * fetches the account's keys remotely, and picks the first one whose private key still exists on
 * this device. It then persists either that key or an EmptyAfterRecoveryAttempt marker. Error
 * results from either data source are returned unchanged.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.di.koin.AuthSdkKoinContext
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.base.isSuccess
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toSuccessResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.DbStoredDeviceKeyData
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixDeviceBindingLocalDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixDeviceKeyLocalDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.remote.SafetixDeviceBindingRemoteDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceKeyRepository
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.DeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.StoredDeviceKeyData
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.model.DbDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.signature.SignatureAlgorithm
import com.dranotix.authenticationsdk.internal.newarchitecture.util.fromBase64Url
import org.koin.core.parameter.parametersOf

internal class SafetixDeviceKeyRepositoryImpl(
    private val deviceKeyLocalDataSource: SafetixDeviceKeyLocalDataSource,
    private val deviceBindingRemoteDataSource: SafetixDeviceBindingRemoteDataSource,
    private val deviceBindingLocalDataSource: SafetixDeviceBindingLocalDataSource,
) : SafetixDeviceKeyRepository {

    /**
     * Only a Success is remapped: an Exists record becomes a domain DeviceKey, and the three error
     * variants are returned as they came.
     */
    override suspend fun getStoredDeviceKeyData(): BaseResult<StoredDeviceKeyData?, DeviceBindingError> =
        when (val result = deviceKeyLocalDataSource.getDeviceKeyData()) {
            is BaseResult.Success -> {
                val data = when (val value = result.value) {
                    is DbStoredDeviceKeyData.Exists -> StoredDeviceKeyData.Exists(value.dbDeviceKey.toDeviceKey())
                    DbStoredDeviceKeyData.EmptyAfterRecoveryAttempt -> StoredDeviceKeyData.EmptyAfterRecoveryAttempt
                    // A null value passes through as null, which stays distinct from the
                    // EmptyAfterRecoveryAttempt marker written after a failed recovery.
                    null -> null
                }
                BaseResult.Success(data)
            }

            is BaseResult.SpecificError -> result
            is BaseResult.GenericError -> result
            is BaseResult.NetworkError -> result
        }

    override suspend fun storeDeviceKeyData(data: StoredDeviceKeyData) {
        // Mirror of the mapping in getStoredDeviceKeyData, so a stored value reads back as the
        // same StoredDeviceKeyData variant.
        val dbDeviceKeyData = when (data) {
            is StoredDeviceKeyData.Exists -> DbStoredDeviceKeyData.Exists(
                dbDeviceKey = DbDeviceKey.fromDeviceKey(data.key)
            )

            StoredDeviceKeyData.EmptyAfterRecoveryAttempt -> DbStoredDeviceKeyData.EmptyAfterRecoveryAttempt
        }
        return deviceKeyLocalDataSource.storeDeviceKeyData(dbDeviceKeyData)
    }

    override suspend fun recoverValidDeviceKey(
        authToken: String,
        appId: String,
        appName: String,
        apiKey: String,
        source: AuthSource,
    ): BaseResult<DeviceKey?, DeviceBindingError> {
        // The HeadersBuilder is resolved from Koin with appId, apiKey and appName as parameters,
        // built with the source's enum name and an empty second argument, and then given the auth
        // token under Access-Token-Host.
        val bindingRequestHeaders = (AuthSdkKoinContext.koin
            .get<HeadersBuilder> { parametersOf(appId, apiKey, appName) })
            .build(source.name, "")
            .apply {
                put("Access-Token-Host", authToken)
            }
        // Example: the server returns keys A and B, and only B's base64url id decodes to a
        // credential with a local private key, so B becomes validKey.
        return when (val result = deviceBindingRemoteDataSource.getDeviceKeys(bindingRequestHeaders)) {
            is BaseResult.Success -> {
                // First server key whose private key is still present on this device
                val validKey = result.value.keys.firstOrNull { keyResponse ->
                    keyResponse.deviceKeyId
                        .fromBase64Url()
                        ?.let { rawCredentialId ->
                            deviceBindingLocalDataSource.doesPrivateKeyExist(rawCredentialId)
                        } ?: false
                }
                if (validKey != null) {
                    // A matching key without pubKeyCredParams yields a null success and writes
                    // nothing, so whatever was stored before stays in place.
                    if(validKey.pubKeyCredParams != null) {
                        val rawCredentialId = validKey.deviceKeyId.fromBase64Url()
                        val algorithm = SignatureAlgorithm.fromCoseAlgorithmIdentifier(validKey.pubKeyCredParams.alg)
                        // The cast below relies on isSuccess having confirmed that the algorithm
                        // lookup returned BaseResult.Success.
                        if(rawCredentialId != null && algorithm.isSuccess()){
                            val dbDeviceKey = DbDeviceKey(
                                rawCredentialId,
                                (algorithm as BaseResult.Success).value
                            )
                            // Persisting the recovered key lets later getStoredDeviceKeyData calls
                            // return it without another network request.
                            deviceKeyLocalDataSource.storeDeviceKeyData(
                                DbStoredDeviceKeyData.Exists(dbDeviceKey)
                            )
                            dbDeviceKey.toDeviceKey().toSuccessResult()
                        }else{
                            // The id or algorithm could not be resolved, so the marker is stored
                            // instead of a key.
                            deviceKeyLocalDataSource.storeDeviceKeyData(
                                DbStoredDeviceKeyData.EmptyAfterRecoveryAttempt
                            )
                            null.toSuccessResult()
                        }
                    }else{
                        null.toSuccessResult()
                    }
                } else {
                    // No server key has a private key on this device, so the marker is stored and
                    // the caller receives a null success rather than an error.
                    deviceKeyLocalDataSource.storeDeviceKeyData(
                        DbStoredDeviceKeyData.EmptyAfterRecoveryAttempt
                    )
                    null.toSuccessResult()
                }
            }

            is BaseResult.SpecificError -> result
            is BaseResult.GenericError -> result
            is BaseResult.NetworkError -> result
        }
    }
}
