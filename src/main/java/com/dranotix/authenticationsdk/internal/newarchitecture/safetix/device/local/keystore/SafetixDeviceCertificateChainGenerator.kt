/*
 * Fetches the certificate chain that the platform key store holds for a device key, addressed by
 * the Base64 form of its id bytes, and returns its X.509 certificates in the order the key store
 * gives them. SafetixDeviceBindingKeyStore calls it while creating a key to get the chain it hands
 * to the CMS signer. Key-store, I/O, algorithm and certificate exceptions become generic errors.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toGenericError
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toSuccessResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.util.toBase64
import java.io.IOException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

internal class SafetixDeviceCertificateChainGenerator(
    private val keyStoreProvider: SafetixSystemKeyStoreProvider,
) {

    operator fun invoke(deviceKeyId: ByteArray): BaseResult<List<X509Certificate>, DeviceBindingError> {
        return try {
            // The store is loaded with a null parameter before the read, because an unloaded
            // KeyStore rejects getCertificateChain.
            keyStoreProvider
                .getKeyStore()
                .apply { load(null) }
                .getCertificateChain(deviceKeyId.toBase64())
                .let { it ?: throw KeyStoreException("No certificate chain stored under the device key alias") }
                .filterIsInstance<X509Certificate>()
                .toSuccessResult()
        } catch (exception: KeyStoreException) {
            exception.toGenericError()
        } catch (exception: IOException) {
            exception.toGenericError()
        } catch (exception: NoSuchAlgorithmException) {
            exception.toGenericError()
        } catch (exception: CertificateException) {
            exception.toGenericError()
        }
    }
}
