package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local

import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.model.DbDeviceKey

/**
 * State of the device key data kept in local storage.
 */
internal sealed class DbStoredDeviceKeyData {
    /**
     * Indicates an attempt was made to find the device key information in storage but none
     * was recovered.
     */
    data object EmptyAfterRecoveryAttempt : DbStoredDeviceKeyData()

    /**
     * Indicates a valid key has been previously generated.
     */
    data class Exists(
        val dbDeviceKey: DbDeviceKey
    ) : DbStoredDeviceKeyData()
}
