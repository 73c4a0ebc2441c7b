/*
 * Holds a keystore signature together with the bytes it covers and the key that made it, and turns
 * it into JSON bytes with a fresh Jackson ObjectMapper. Equality and hashing work on array
 * contents, so separate arrays holding the same bytes compare equal.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.model.DbDeviceKey

internal data class DbKeyStoreSignature(
    val signature: ByteArray,

    @JsonIgnore
    val signedData: ByteArray,

    @JsonIgnore
    val key: DbDeviceKey,
    @Suppress("DEPRECATION") // ASSERTION_FORMAT is deprecated
    val format: Byte = ASSERTION_FORMAT
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DbKeyStoreSignature

        // format is left out, so two instances that differ only in format are equal.
        return signature.contentEquals(other.signature) &&
            signedData.contentEquals(other.signedData) &&
            key == other.key
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, so equal instances always get equal
        // hash codes.
        var result = signature.contentHashCode()
        result = 31 * result + signedData.contentHashCode()
        result = 31 * result + key.hashCode()
        return result
    }

    /**
     * Serializes the signature to JSON bytes. [signedData] and [key] are not included.
     */
    @Throws(JsonProcessingException::class)
    fun toByteArray(): ByteArray {
        val objectMapper = ObjectMapper()
        return objectMapper.writeValueAsBytes(this)
    }

    private companion object {
        @Deprecated("Fixed assertion format value")
        const val ASSERTION_FORMAT: Byte = 1
    }
}
