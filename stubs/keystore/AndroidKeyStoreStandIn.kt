// Stand-in for the device's "AndroidKeyStore" security provider, which Robolectric does not have:
// an in-memory key store with AES key and EC key pair generation from a KeyGenParameterSpec.
// EncryptedSharedPreferences (its master key) and the device-binding keys run on it unchanged.
// Each EC key gets a self-signed certificate that carries the attestation challenge in the
// key-description extension, where a device's attestation certificate has it.
package keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.x500.X500NameBuilder
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

object AndroidKeyStoreStandIn {
    const val NAME = "AndroidKeyStore"
    private val KEY_DESCRIPTION = ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.1.17")

    private class Entry(val key: Key, val chain: Array<Certificate>?, val created: Date = Date())

    private val entries = ConcurrentHashMap<String, Entry>()

    /**
     * Registers the provider once per process, and BouncyCastle, whose EC keys it hands out (the
     * JDK's EC provider does not start under Robolectric).
     */
    fun install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(StandInProvider())
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) Security.addProvider(BouncyCastleProvider())
    }

    class StandInProvider : Provider(NAME, "1.0", "in-memory stand-in for the Android key store") {
        init {
            put("KeyStore.$NAME", Store::class.java.name)
            put("KeyGenerator.AES", AesGenerator::class.java.name)
            put("KeyPairGenerator.EC", EcGenerator::class.java.name)
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.key
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = entries[alias]?.chain
        override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.chain?.firstOrNull()
        override fun engineGetCreationDate(alias: String): Date? = entries[alias]?.created
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            entries[alias] = Entry(key, chain)
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException("encoded keys are not kept")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("certificate entries are not kept")
        override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String) = entries.containsKey(alias)
        override fun engineSize() = entries.size
        override fun engineIsKeyEntry(alias: String) = entries.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? =
            entries.entries.firstOrNull { it.value.chain?.firstOrNull() == cert }?.key
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit

        // Like the device's store, entries are read without a password.
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? {
            val entry = entries[alias] ?: return null
            return when (val key = entry.key) {
                is PrivateKey -> KeyStore.PrivateKeyEntry(key, entry.chain)
                is SecretKey -> KeyStore.SecretKeyEntry(key)
                else -> null
            }
        }
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) = throw IllegalStateException("a KeyGenParameterSpec is needed")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw IllegalStateException("a KeyGenParameterSpec is needed")
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
            if (random != null) this.random = random
        }

        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec) { "not initialised" }
            // With no key size in the spec this makes a 256-bit key, where the device store
            // defaults AES to 128 bits; nor are the spec's purposes, modes or authentication rules
            // enforced.
            val bytes = ByteArray((if (spec.keySize > 0) spec.keySize else 256) / 8).also { random.nextBytes(it) }
            return SecretKeySpec(bytes, "AES").also { entries[spec.keystoreAlias] = Entry(it, null) }
        }
    }

    class EcGenerator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) = throw IllegalStateException("a KeyGenParameterSpec is needed")
        override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun generateKeyPair(): KeyPair {
            val spec = checkNotNull(spec) { "not initialised" }
            val keyPair = java.security.KeyPairGenerator.getInstance("EC", BouncyCastleProvider.PROVIDER_NAME)
                .apply { initialize(spec.algorithmParameterSpec) }
                .generateKeyPair()
            // The spec's certificate subject, serial and validity dates are not read, though the
            // device store writes them into the certificate; nor is its key size, from which the
            // device store picks a curve when none is named.
            val subject = X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, spec.keystoreAlias).build()
            val now = System.currentTimeMillis()
            val builder = JcaX509v3CertificateBuilder(
                subject, BigInteger.valueOf(now), Date(now), Date(now + 365L * 24 * 3600 * 1000), subject, keyPair.public
            )
            // The challenge goes in as a bare octet string, whereas a device's extension holds a
            // key-description sequence with the challenge as one of its fields.
            spec.attestationChallenge?.let { builder.addExtension(KEY_DESCRIPTION, false, DEROctetString(it)) }
            val certificate = JcaX509CertificateConverter()
                .getCertificate(builder.build(JcaContentSignerBuilder("SHA256withECDSA").setProvider(BouncyCastleProvider.PROVIDER_NAME).build(keyPair.private)))
            // Unlike device keys, whose getEncoded gives null, these keys give their bytes.
            entries[spec.keystoreAlias] = Entry(keyPair.private, arrayOf(certificate))
            return keyPair
        }
    }
}
