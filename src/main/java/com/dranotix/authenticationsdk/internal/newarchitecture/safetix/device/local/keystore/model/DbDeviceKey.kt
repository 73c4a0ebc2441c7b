package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.model

import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.DeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.signature.SignatureAlgorithm

/**
 * Stored representation of a device key.
 *
 * @property deviceKeyId Unique identifier for the device key.
 * @property signatureAlgorithm The signature algorithm used for the key (e.g., ES256).
 *
 * @see DeviceKey
 */
internal data class DbDeviceKey(
    val deviceKeyId: ByteArray,
    val signatureAlgorithm: SignatureAlgorithm
) {
    /**
     * Both converters pass the same deviceKeyId array reference; the bytes are shared, not copied.
     */
    companion object {
        /**
         * Creates a [DbDeviceKey] from a [DeviceKey] domain model.
         *
         * @param deviceKey The domain model to convert
         * @return The stored representation
         */
        fun fromDeviceKey(deviceKey: DeviceKey) =
            DbDeviceKey(deviceKeyId = deviceKey.deviceKeyId, signatureAlgorithm = deviceKey.signatureAlgorithm)
    }

    /**
     * Converts this stored key to a [DeviceKey] domain model.
     *
     * @return The domain model representation
     */
    fun toDeviceKey() = DeviceKey(deviceKeyId = deviceKeyId, signatureAlgorithm = signatureAlgorithm)

    // Compares the key id by content rather than by array reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so only another DbDeviceKey can be equal.
        if (javaClass != other?.javaClass) return false

        other as DbDeviceKey

        // A data class would compare ByteArray by reference; contentEquals makes keys with
        // identical id bytes equal.
        if (!deviceKeyId.contentEquals(other.deviceKeyId)) return false
        return signatureAlgorithm == other.signatureAlgorithm
    }

    /**
     * Hashes the id by content to stay consistent with equals, so equal keys land in the same set
     * or map bucket.
     */
    override fun hashCode(): Int {
        var result = deviceKeyId.contentHashCode()
        result = 31 * result + signatureAlgorithm.hashCode()
        return result
    }
}
