/*
 * Runs the device-binding flow by joining a remote binding API, a remote attestation-token source,
 * a local source that creates keys and signs data, and a local store for the bound key. The usual
 * order is startDeviceBinding, then createDeviceKey, then completeDeviceBinding. The challenge and
 * algorithm id from the start call feed key creation, and the attested key it returns is what
 * completion sends. Only completion writes to the local key store, and only on success.
 * signDeviceKey and attestDeviceKey work on a key that already exists, and every method returns
 * the error results of its sources unchanged.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.di.koin.AuthSdkKoinContext
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toSuccessResult
import com.dranotix.authenticationsdk.internal.newarchitecture.base.isSuccess
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.request.CompleteDeviceBindingRequest
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.request.StartDeviceBindingRequest
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.DbStoredDeviceKeyData
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixAttestationRemoteDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixDeviceBindingLocalDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixDeviceKeyLocalDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.remote.SafetixDeviceBindingRemoteDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.SafetixDeviceBindingRepository
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.AttestedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.DeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.SignedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.StartDeviceBindingInfo
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.model.DbDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.signature.SignatureAlgorithm
import com.dranotix.authenticationsdk.internal.newarchitecture.util.fromBase64Url
import com.dranotix.authenticationsdk.internal.newarchitecture.util.sha256
import com.dranotix.authenticationsdk.internal.newarchitecture.util.toBase64Url
import org.koin.core.parameter.parametersOf

/**
 * Holds no state of its own beyond the four injected sources, so each call depends only on its
 * arguments and what those sources return.
 */
internal class SafetixDeviceBindingRepositoryImpl(
    private val bindingRemoteDataSource: SafetixDeviceBindingRemoteDataSource,
    private val bindingLocalDataSource: SafetixDeviceBindingLocalDataSource,
    private val attestationRemoteDataSource: SafetixAttestationRemoteDataSource,
    private val deviceKeyLocalDataSource: SafetixDeviceKeyLocalDataSource
) : SafetixDeviceBindingRepository {

    /**
     * Asks the server to open a binding for appId and turns its options into a raw challenge plus
     * one algorithm id for createDeviceKey.
     */
    override suspend fun startDeviceBinding(authToken: String, appId: String, appName: String, apiKey: String, source: AuthSource): BaseResult<StartDeviceBindingInfo, out DeviceBindingError> {
        // A HeadersBuilder is resolved from Koin on each call with appId, apiKey and appName,
        // built with the source name and an empty second argument, and then given the access token
        // and app id headers; completeDeviceBinding builds the same headers, so both must change
        // together.
        val headers = AuthSdkKoinContext.koin.get<HeadersBuilder> { parametersOf(appId, apiKey, appName) }
            .build(source.name, "")
            .apply {
                put("Access-Token-Host", authToken)
                put("x-tmx-app-id", appId)
            }
        val request = StartDeviceBindingRequest(appId = appId)
        return when (val result = bindingRemoteDataSource.startDeviceBinding(headers, request)) {
            is BaseResult.Success -> {
                // fromBase64Url yields null for input it cannot decode, which is handled below
                // rather than thrown.
                val bytes = result.value.options.challenge.fromBase64Url()
                // Only the first offered credential parameter is used; an empty list gives null.
                val coseAlgorithmIdentifier = result.value.options.pubKeyCredParams.firstOrNull()?.alg
                if (bytes != null && coseAlgorithmIdentifier != null) {
                    StartDeviceBindingInfo(
                        challenge = bytes,
                        algorithmId = coseAlgorithmIdentifier
                    ).toSuccessResult()
                } else {
                    // A success response with an undecodable challenge or no algorithm becomes a
                    // GenericError, so callers cannot tell it apart from other generic failures.
                    BaseResult.GenericError()
                }
            }

            is BaseResult.SpecificError,
            is BaseResult.GenericError,
            is BaseResult.NetworkError -> result
        }
    }

    /**
     * Sends the attested key to the server to finish binding and returns the server's result
     * unchanged.
     */
    override suspend fun completeDeviceBinding(
        authToken: String,
        attestedKey: AttestedDeviceKey,
        appId: String,
        appName: String,
        apiKey: String,
        source: AuthSource
    ): BaseResult<Unit, out DeviceBindingError> {
        val headers = AuthSdkKoinContext.koin.get<HeadersBuilder> { parametersOf(appId, apiKey, appName) }
            .build(source.name, "")
            .apply {
                put("Access-Token-Host", authToken)
                put("x-tmx-app-id", appId)
            }

        // The key id and attestation are raw bytes here and are sent as base64url text.
        val request = CompleteDeviceBindingRequest(
            deviceKeyId = attestedKey.key.deviceKeyId.toBase64Url(),
            attestation = attestedKey.attestation.toBase64Url()
        )

        // also leaves the returned value untouched, so the caller sees the remote result whatever
        // the local store step does.
        return bindingRemoteDataSource.completeDeviceBinding(headers, request)
            .also { result ->
                if (result.isSuccess()) {
                    // Remember the bound key locally once the server accepted it
                    val dbDeviceKey = DbStoredDeviceKeyData.Exists(
                        DbDeviceKey(
                            deviceKeyId = attestedKey.key.deviceKeyId,
                            signatureAlgorithm = attestedKey.key.signatureAlgorithm
                        )
                    )
                    // Only the key id and signature algorithm are stored, not the attestation
                    // bytes.
                    deviceKeyLocalDataSource.storeDeviceKeyData(dbDeviceKey)
                }
            }
    }

    /**
     * Builds a new device key for a challenge. It first maps the algorithm id, then fetches an
     * attestation token for the challenge, then has the local source create the key with that
     * token.
     */
    override suspend fun createDeviceKey(
        challenge: ByteArray,
        algorithmId: Int,
        eventId: String
    ): BaseResult<AttestedDeviceKey, out DeviceBindingError> {
        // Resolving the algorithm first means an unsupported id fails before any network request
        // is made.
        val signatureAlgorithm = when (val algorithmResult = SignatureAlgorithm.fromCoseAlgorithmIdentifier(algorithmId)) {
            is BaseResult.Success -> algorithmResult.value
            is BaseResult.SpecificError -> return algorithmResult
            is BaseResult.GenericError -> return algorithmResult
            is BaseResult.NetworkError -> return algorithmResult
        }

        // The token is requested with the base64url form of the challenge, but the local source
        // receives the raw challenge bytes together with the token.
        val deviceKeyResult = when (val tokenResult = attestationRemoteDataSource.getToken(challenge.toBase64Url())) {
            is BaseResult.Success -> bindingLocalDataSource.createDeviceKey(challenge, signatureAlgorithm, tokenResult.value)
            is BaseResult.SpecificError -> return tokenResult
            is BaseResult.GenericError -> return tokenResult
            is BaseResult.NetworkError -> return tokenResult
        }

        return when (deviceKeyResult) {
            is BaseResult.Success -> {
                // The local source returns a pair of the stored key and its attestation bytes,
                // which are repacked into the domain model.
                val (dbDeviceKey, attestation) = deviceKeyResult.value
                BaseResult.Success(
                    AttestedDeviceKey(
                        key = DeviceKey(
                            deviceKeyId = dbDeviceKey.deviceKeyId,
                            signatureAlgorithm = dbDeviceKey.signatureAlgorithm
                        ),
                        attestation = attestation
                    )
                )
            }

            is BaseResult.SpecificError -> deviceKeyResult
            is BaseResult.GenericError -> deviceKeyResult
            is BaseResult.NetworkError -> deviceKeyResult
        }
    }

    /**
     * Unlike the other methods this is not suspending. It signs the attestation bytes with the
     * local key named by the domain key's id and algorithm.
     */
    override fun signDeviceKey(attestedKey: AttestedDeviceKey): BaseResult<SignedDeviceKey, DeviceBindingError> {
        val dbKey = DbDeviceKey(
            deviceKeyId = attestedKey.key.deviceKeyId,
            signatureAlgorithm = attestedKey.key.signatureAlgorithm
        )
        // The signing source receives a DbDeviceKey rebuilt from the domain key, so only its id
        // and algorithm matter for finding the key.
        return when (val result = bindingLocalDataSource.sign(dbKey, attestedKey.attestation)) {
            is BaseResult.Success -> {
                val value = result.value
                // The result keeps the whole attested key alongside the signature, signed data and
                // format so later steps have everything together.
                BaseResult.Success(
                    SignedDeviceKey(
                        signature = value.signature,
                        signedData = value.signedData,
                        key = attestedKey,
                        format = value.format
                    )
                )
            }

            is BaseResult.SpecificError -> result
            is BaseResult.GenericError -> result
            is BaseResult.NetworkError -> result
        }
    }

    /**
     * Attests an existing key for an event without creating anything locally.
     */
    override suspend fun attestDeviceKey(
        key: DeviceKey,
        eventId: String,
        accessToken: String
    ): BaseResult<AttestedDeviceKey, out DeviceBindingError> {
        // The attestation challenge is the SHA-256 of the event id followed by the access token
        val hash = (eventId + accessToken).toByteArray(Charsets.UTF_8).sha256()
        // The hash is sent as base64url, and the returned token string becomes the attestation as
        // its UTF-8 bytes. For eventId "e1" and token "t", the bytes of "e1t" are hashed.
        return when (val result = attestationRemoteDataSource.getToken(hash.toBase64Url())) {
            is BaseResult.Success -> BaseResult.Success(
                AttestedDeviceKey(
                    key = key,
                    attestation = result.value.toByteArray(Charsets.UTF_8)
                )
            )

            is BaseResult.SpecificError -> result
            is BaseResult.GenericError -> result
            is BaseResult.NetworkError -> result
        }
    }
}
