/*
 * Turns a device key id, a challenge and a SignatureAlgorithm into a signing-only elliptic-curve
 * key pair held by the platform key store. The curve, the digest and the generator algorithm all
 * come from the algorithm object, and the provider name comes from SafetixSystemKeyStoreProvider.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.signature.SignatureAlgorithm
import com.dranotix.authenticationsdk.internal.newarchitecture.util.toBase64
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec

/**
 * Creates the device key pair in the system key store under the Base64 alias of the device key
 * id. The challenge goes into the key's attestation, so its certificate chain proves it.
 */
internal class SafetixDeviceKeyPairGenerator {
    operator fun invoke(
        deviceKeyId: ByteArray,
        challenge: ByteArray,
        algorithm: SignatureAlgorithm
    ): KeyPair? {
        // One id always gives the same alias, so the key can be found again from its id.
        val spec = KeyGenParameterSpec.Builder(deviceKeyId.toBase64(), KeyProperties.PURPOSE_SIGN)
            .setAlgorithmParameterSpec(ECGenParameterSpec(algorithm.curve))
            .setDigests(algorithm.digestAlgorithm)
            .setAttestationChallenge(challenge)
            .build()
        // getInstance throws NoSuchAlgorithmException, and initialize throws
        // InvalidAlgorithmParameterException, when the provider rejects the algorithm or the spec;
        // neither is caught here.
        return KeyPairGenerator.getInstance(algorithm.encryptionAlgorithm, SafetixSystemKeyStoreProvider.ANDROID_KEY_STORE)
            .apply { initialize(spec) }
            .generateKeyPair()
    }
}
