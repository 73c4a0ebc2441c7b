package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.signature

import android.security.keystore.KeyProperties
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toSuccessResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError

/**
 * Defines the supported signature algorithms used in the application.
 * Currently only supports ES256 (Elliptic Curve Digital Signature Algorithm with P-256 curve and SHA-256).
 */
enum class SignatureAlgorithm(
    val algorithmName: String,
    val coseAlgorithmIdentifier: Int,
    val curve: String,
    val encryptionAlgorithm: String,
    val digestAlgorithm: String
) {
    /**
     * Elliptic Curve Digital Signature Algorithm using:
     * - P-256 curve for the elliptic curve parameters
     * - SHA-256 for the digest algorithm
     */
    ES256(
        algorithmName = "SHA256withECDSA",
        coseAlgorithmIdentifier = -7, // COSE algorithm identifier for ES256
        curve = "secp256r1", // P-256 curve
        encryptionAlgorithm = KeyProperties.KEY_ALGORITHM_EC,
        digestAlgorithm = KeyProperties.DIGEST_SHA256
    );

    /**
     * The lookup returns the first entry with a matching COSE id, so ids must stay unique across
     * entries. An unknown id, such as 0, yields a GenericError rather than null or an exception.
     * algorithmName is the JCA signature name that CMSSignedDataGenerator passes to the content
     * signer.
     */
    companion object {
        /**
         * Returns the signature algorithm associated with the given COSE algorithm identifier.
         *
         * @param coseAlgorithmIdentifier The `COSE` identifier of the algorithm.
         * @return The associated signature algorithm, or an error if none matches.
         */
        fun fromCoseAlgorithmIdentifier(
            coseAlgorithmIdentifier: Int
        ): BaseResult<SignatureAlgorithm, DeviceBindingError> =
            entries.firstOrNull { it.coseAlgorithmIdentifier == coseAlgorithmIdentifier }?.toSuccessResult()
                ?: BaseResult.GenericError("invalid cose algorithm id")
    }
}
