/*
 * Creates, checks and uses a device binding key held in the platform key store. createDeviceKey
 * makes a key pair under a fresh random id, fetches that key's certificate chain through
 * SafetixDeviceCertificateChainGenerator, and returns the id with a CMS signature over the
 * integrity token. sign and doesPrivateKeyExist both go through getPrivateKey. The private-key
 * lookup and the chain lookup both use the Base64 form of the id bytes as the alias, so they only
 * find keys stored under that alias. Most failures come back as BaseResult errors rather than
 * exceptions.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.base.isSuccess
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toGenericError
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toSuccessResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.DbKeyStoreSignature
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixDeviceBindingLocalDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.cms.CMSSignedDataGenerator
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.model.DbDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.signature.SignatureAlgorithm
import com.dranotix.authenticationsdk.internal.newarchitecture.util.fromUUID
import com.dranotix.authenticationsdk.internal.newarchitecture.util.toBase64
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.Signature
import java.security.SignatureException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.util.UUID

internal class SafetixDeviceBindingKeyStore(
    private val cmsSignedDataGenerator: CMSSignedDataGenerator,
    private val keyPairGenerator: SafetixDeviceKeyPairGenerator,
    private val certificateChainGenerator: SafetixDeviceCertificateChainGenerator,
    private val keyStoreProvider: SafetixSystemKeyStoreProvider,
) : SafetixDeviceBindingLocalDataSource {

    override fun createDeviceKey(
        challenge: ByteArray,
        signatureAlgorithm: SignatureAlgorithm,
        integrityToken: String
    ): BaseResult<Pair<DbDeviceKey, ByteArray>, DeviceBindingError> {
        return try {
            // Each call draws a new random UUID, so every created key gets its own id; these bytes
            // become the DbDeviceKey id and, Base64-encoded, the alias that later lookups use.
            val deviceKeyId = UUID.randomUUID().fromUUID()
            // The generator may return null; that case is only detected by the private key check
            // below, after the chain has already been requested.
            val keyPair = keyPairGenerator(
                deviceKeyId = deviceKeyId,
                challenge = challenge,
                algorithm = signatureAlgorithm
            )
            // generating a certificate chain for the device key allows to check the authenticity of the signature
            // of the data generated using the device key
            when (val chainResult = certificateChainGenerator(deviceKeyId)) {
                is BaseResult.Success -> {
                    val chain = chainResult.value
                    val privateKey = keyPair?.private
                    // A missing key pair gives a GenericError with no exception attached, and the
                    // generated id is not returned to the caller.
                    if (privateKey == null) {
                        BaseResult.GenericError()
                    } else {
                        // The token is signed as its UTF-8 bytes, which is Kotlin's default for
                        // toByteArray; on success the caller gets the key record together with the
                        // CMS bytes, and any signer error is passed through unchanged.
                        when (
                            val signedIntegrityToken = cmsSignedDataGenerator
                                .sign(
                                    data = integrityToken.toByteArray(),
                                    privateKey = privateKey,
                                    signatureAlgorithm = signatureAlgorithm,
                                    certificateChain = chain,
                                )
                        ) {
                            is BaseResult.Success ->
                                Pair(
                                    DbDeviceKey(deviceKeyId = deviceKeyId, signatureAlgorithm = signatureAlgorithm),
                                    signedIntegrityToken.value
                                ).toSuccessResult()
                            is BaseResult.SpecificError -> signedIntegrityToken
                            is BaseResult.GenericError -> signedIntegrityToken
                            is BaseResult.NetworkError -> signedIntegrityToken
                        }
                    }
                }
                is BaseResult.SpecificError -> chainResult
                is BaseResult.GenericError -> chainResult
                is BaseResult.NetworkError -> chainResult
            }
        } catch (ex: Exception) {
            // Anything thrown by the key pair generator, the chain generator or the CMS signer
            // ends up here, so exceptions never escape this method.
            ex.toGenericError()
        }
    }

    /**
     * Returns false both when no entry exists and when the key store cannot be read or the entry
     * is not a private key entry, so callers cannot tell those cases apart.
     */
    override fun doesPrivateKeyExist(deviceKeyId: ByteArray): Boolean {
        val privateKeyResult = getPrivateKey(deviceKeyId)
        // no error means the key store could be read
        if (privateKeyResult.isSuccess()) {
            // let's take a look to the result
            val privateKey = (privateKeyResult as BaseResult.Success).value
            // a not null value means the private key exists
            if (privateKey != null) return true
        }
        return false
    }

    override fun sign(key: DbDeviceKey, data: ByteArray): BaseResult<DbKeyStoreSignature, DeviceBindingError> {
        return try {
            when (val privateKeyResult = getPrivateKey(deviceKeyId = key.deviceKeyId)) {
                is BaseResult.Success -> {
                    val privateKey = privateKeyResult.value
                    // A successful lookup holds null when nothing is stored under the alias;
                    // requireNotNull then throws IllegalArgumentException, which is not among the
                    // caught exceptions and so reaches the caller.
                    requireNotNull(privateKey)
                    // The algorithm name saved in DbDeviceKey at creation is reused, so signing
                    // runs with the same algorithm the key was generated for.
                    val signatureInstance = Signature.getInstance(key.signatureAlgorithm.algorithmName)
                    signatureInstance.initSign(privateKey)
                    signatureInstance.update(data)
                    // Unlike createDeviceKey, this returns a raw signature rather than CMS data,
                    // together with the exact input bytes and the key that produced it.
                    BaseResult.Success(
                        DbKeyStoreSignature(
                            signature = signatureInstance.sign(),
                            signedData = data,
                            key = key
                        )
                    )
                }
                is BaseResult.SpecificError -> privateKeyResult
                is BaseResult.GenericError -> privateKeyResult
                is BaseResult.NetworkError -> privateKeyResult
            }
        } catch (ex: NoSuchAlgorithmException) {
            // Unknown algorithm names, keys that cannot sign and signing failures become generic
            // errors; exceptions of other types are not caught here.
            ex.toGenericError()
        } catch (ex: InvalidKeyException) {
            ex.toGenericError()
        } catch (ex: SignatureException) {
            ex.toGenericError()
        }
    }

    private fun getPrivateKey(deviceKeyId: ByteArray): BaseResult<PrivateKey?, DeviceBindingError> {
        return try {
            // load(null) must run before any read, because reading a KeyStore that has not been
            // loaded throws KeyStoreException; the store is loaded again on every call.
            val keyStore = keyStoreProvider.getKeyStore().apply {
                load(null)
            }
            // No protection parameter is passed, and the nullable cast turns a missing alias into
            // Success(null); an entry of another kind, such as a secret key entry, fails the cast
            // and is caught below as ClassCastException.
            val keyPrivateEntry = keyStore.getEntry(deviceKeyId.toBase64(), null) as KeyStore.PrivateKeyEntry?
            keyPrivateEntry?.privateKey.toSuccessResult()
        } catch (exception: IOException) {
            exception.toGenericError()
        } catch (exception: NoSuchAlgorithmException) {
            exception.toGenericError()
        } catch (exception: CertificateException) {
            exception.toGenericError()
        } catch (exception: UnrecoverableEntryException) {
            exception.toGenericError()
        } catch (exception: KeyStoreException) {
            exception.toGenericError()
        } catch (exception: ClassCastException) {
            exception.toGenericError()
        }
    }
}
