/*
 * Identifies a device key by its id bytes and signature algorithm, and compares and hashes the id
 * by contents, so keys rebuilt from copied bytes still match in sets and maps.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model

import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.signature.SignatureAlgorithm

data class DeviceKey(
    val deviceKeyId: ByteArray,
    val signatureAlgorithm: SignatureAlgorithm
) {
    // Compares the key id by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DeviceKey
        if (!deviceKeyId.contentEquals(other.deviceKeyId)) return false
        return signatureAlgorithm == other.signatureAlgorithm
    }

    /**
     * Covers the same fields as equals, so equal keys always hash equal.
     */
    override fun hashCode(): Int = deviceKeyId.contentHashCode() * 31 + signatureAlgorithm.hashCode()
}
