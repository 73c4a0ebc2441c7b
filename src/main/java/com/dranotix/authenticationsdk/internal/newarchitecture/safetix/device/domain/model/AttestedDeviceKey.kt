/*
 * Pairs a device key with its attestation bytes, and compares and hashes the attestation by
 * contents so equal bytes in separate arrays still match.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model

data class AttestedDeviceKey(
    val key: DeviceKey,
    val attestation: ByteArray
) {
    // Compares the attestation by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AttestedDeviceKey
        if (key != other.key) return false
        if (!attestation.contentEquals(other.attestation)) return false
        return true
    }

    /**
     * Hashes the same two fields that equals checks, so equal instances always hash equal.
     */
    override fun hashCode(): Int = key.hashCode() * 31 + attestation.contentHashCode()
}
