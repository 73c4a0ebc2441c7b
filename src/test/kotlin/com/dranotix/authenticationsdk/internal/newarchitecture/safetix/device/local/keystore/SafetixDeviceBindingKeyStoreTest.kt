/*
 * Checks the device-binding key store end to end under Robolectric. One
 * SafetixSystemKeyStoreProvider backs both the certificate chain generator and the key store, so
 * the chain can be looked up by the id of the key that createDeviceKey made. The test creates a
 * key and checks the CMS-wrapped integrity token against the first certificate of that chain. It
 * then checks a later raw signature against the same certificate, and finally checks whether keys
 * exist by id.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.cms.CMSSignedDataGenerator
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.signature.SignatureAlgorithm
import java.security.Signature
import keystore.AndroidKeyStoreStandIn
import org.bouncycastle.cms.CMSSignedData
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SafetixDeviceBindingKeyStoreTest {

    @Test
    fun deviceKeySignsTheIntegrityTokenAndLaterDataUnderItsCertificate() {
        // Runs before any provider or key store object is built, so every object below is created
        // after the install.
        AndroidKeyStoreStandIn.install()
        val provider = SafetixSystemKeyStoreProvider()
        val chainGenerator = SafetixDeviceCertificateChainGenerator(provider)
        val keyStore = SafetixDeviceBindingKeyStore(CMSSignedDataGenerator(), SafetixDeviceKeyPairGenerator(), chainGenerator, provider)

        val created = keyStore.createDeviceKey(byteArrayOf(7, 7), SignatureAlgorithm.ES256, "integrity-token")
        val (key, signedToken) = (created as BaseResult.Success).value
        // The first certificate of the chain generated for the new key id is the one that both
        // checks below verify against.
        val certificate = (chainGenerator(key.deviceKeyId) as BaseResult.Success).value.first()

        // The integrity token travels inside CMS signed data that verifies under the key's certificate.
        val cms = CMSSignedData(signedToken)
        assertArrayEquals("integrity-token".toByteArray(), cms.signedContent.content as ByteArray)
        assertTrue(cms.signerInfos.signers.single().verify(JcaSimpleSignerInfoVerifierBuilder().build(certificate)))

        val signature = (keyStore.sign(key, byteArrayOf(1, 2, 3)) as BaseResult.Success).value
        // The raw signature from sign is checked with the JCA SHA256withECDSA verifier, which
        // matches the ES256 algorithm the key was created with.
        assertTrue(Signature.getInstance("SHA256withECDSA").run {
            initVerify(certificate); update(byteArrayOf(1, 2, 3)); verify(signature.signature)
        })
        assertTrue(keyStore.doesPrivateKeyExist(key.deviceKeyId))
        // An id that no key was created under reports false.
        assertFalse(keyStore.doesPrivateKeyExist(byteArrayOf(0)))
    }
}
