/*
 * Holds challenge bytes and a numeric algorithm id, comparing the challenge by contents.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model

internal data class StartDeviceBindingInfo(val challenge: ByteArray, val algorithmId: Int) {
    // Compares the challenge by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as StartDeviceBindingInfo
        if (!challenge.contentEquals(other.challenge)) return false
        return algorithmId == other.algorithmId
    }

    /**
     * The challenge's content hash times 31 plus the id, so a content hash of 5 with id 7 gives
     * 162.
     */
    override fun hashCode(): Int = challenge.contentHashCode() * 31 + algorithmId
}
