/*
 * Holds a signature, the data it covers, the attested key, a format byte and two optional bytes,
 * and can write itself out as JSON bytes through Jackson.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.ObjectMapper

data class SignedDeviceKey(
    val signature: ByteArray,
    @JsonIgnore
    val signedData: ByteArray,
    @JsonIgnore
    val key: AttestedDeviceKey,
    val format: Byte,
    val authenticatorData: Byte? = null,
    val clientDataJSONHash: Byte? = null
) {
    // Only signature, signed data and key take part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SignedDeviceKey
        if (!signature.contentEquals(other.signature)) return false
        if (!signedData.contentEquals(other.signedData)) return false
        if (key != other.key) return false
        return true
    }

    /**
     * Hashes only the three fields that equals checks, so format and the optional bytes never
     * change the hash.
     */
    override fun hashCode(): Int =
        (signature.contentHashCode() * 31 + signedData.contentHashCode()) * 31 + key.hashCode()

    /**
     * Builds a new ObjectMapper on every call and returns this object's JSON as bytes.
     */
    fun toByteArray(): ByteArray = ObjectMapper().writeValueAsBytes(this)
}
