/*
 * Produces a CMS SignedData encoding of a byte array with Bouncy Castle. It signs with the given
 * private key and embeds the certificate chain. The DER bytes, or any thrown exception, come back
 * wrapped in a BaseResult.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.cms

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toGenericError
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toSuccessResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.signature.SignatureAlgorithm
import java.security.PrivateKey
import java.security.cert.X509Certificate
import org.bouncycastle.cert.jcajce.JcaCertStore
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder

internal class CMSSignedDataGenerator {

    @Suppress("TooGenericExceptionCaught")
    fun sign(
        data: ByteArray,
        privateKey: PrivateKey,
        signatureAlgorithm: SignatureAlgorithm,
        certificateChain: List<X509Certificate>
    ): BaseResult<ByteArray, DeviceBindingError> = try {
        val content = CMSProcessableByteArray(data)
        // The signer uses the algorithm's JCA name, e.g. "SHA256withECDSA" for ES256; a key of
        // another type makes build throw, which the catch turns into a generic error.
        val signer = JcaContentSignerBuilder(signatureAlgorithm.algorithmName).build(privateKey)
        val digestCalculatorProvider = JcaDigestCalculatorProviderBuilder().build()
        val signerInfo = JcaSignerInfoGeneratorBuilder(digestCalculatorProvider)
            .build(signer, JcaX509CertificateHolder(certificateChain[0]))
        val cmsSignedDataGenerator = org.bouncycastle.cms.CMSSignedDataGenerator().apply {
            addSignerInfoGenerator(signerInfo)
            addCertificates(JcaCertStore(certificateChain))
        }
        // Passing true puts the data inside the output, so the result carries the signed content
        // rather than a detached signature.
        val signedData = cmsSignedDataGenerator.generate(content, true)
        signedData.encoded.toSuccessResult()
    } catch (e: Exception) {
        e.toGenericError()
    }
}
