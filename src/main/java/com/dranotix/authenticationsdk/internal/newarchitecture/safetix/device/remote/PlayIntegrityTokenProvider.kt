/*
 * Fetches a Play Integrity token for a caller-supplied nonce and wraps it in a BaseResult, so
 * attestation callers get either the token string or a DeviceBindingError. getToken builds a
 * request tied to a fixed cloud project number. It then creates an integrity manager from the held
 * context and suspends on the returned Task through the private await extension until that Task's
 * success or failure listener fires. Only IntegrityServiceException becomes a specific error; any
 * other exception raised by the request or by await propagates out of getToken.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.remote

import android.content.Context

import com.google.android.gms.tasks.Task
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityServiceException
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toSuccessResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixAttestationRemoteDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class PlayIntegrityTokenProvider(
    private val context: Context
) : SafetixAttestationRemoteDataSource {
    /**
     * The nonce is passed to the request unchanged, so the caller owns its format and uniqueness.
     */
    override suspend fun getToken(
        nonce: String
    ): BaseResult<String, DeviceBindingError> =
        try {
            val request = IntegrityTokenRequest.builder()
                .setCloudProjectNumber(CLOUD_PROJECT_NUMBER)
                .setNonce(nonce)
                .build()

            // A new manager is created from the injected context on every call; nothing is cached
            // between calls.
            val integrityManager = IntegrityManagerFactory.create(context)

            integrityManager
                .requestIntegrityToken(request)
                .await()
                .token()
                .toSuccessResult()
        } catch (error: IntegrityServiceException) {
            // The service's numeric error code is kept so callers can tell failure kinds apart.
            BaseResult.SpecificError(DeviceBindingError.PlayIntegrityError(error.errorCode))
        }

    private companion object {
        @Deprecated(
            """The recommendation is to use the same GCP Project Number that is used on BE side for all envs.
           There is no reason we need to have separate env. projects.
           CI/CD will be failing on HMAC or Attestation verification if there is a mismatch between test/staging/prod.
           Reference:
           https://developer.android.com/google/play/integrity/standard#request-classic"""
        )
        const val CLOUD_PROJECT_NUMBER = 297233611262L
    }
}

/**
 * awaits Task target without blocking the thread and returns resulting value or throws exception
 */
private suspend fun <TResult> Task<TResult>.await(): TResult =
    suspendCoroutine { continuation ->
        addOnSuccessListener { result ->
            continuation.resume(result)
        }

        // A Task completes either successfully or with a failure, so only one of the two listeners
        // resumes the continuation.
        addOnFailureListener { exception ->
            continuation.resumeWithException(exception)
        }
    }
