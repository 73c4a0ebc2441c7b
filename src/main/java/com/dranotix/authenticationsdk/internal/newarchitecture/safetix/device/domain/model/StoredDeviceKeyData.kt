/*
 * Models a stored key lookup as either a found DeviceKey or an empty marker object.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model

internal sealed class StoredDeviceKeyData {
    data class Exists(val key: DeviceKey): StoredDeviceKeyData()
    data object EmptyAfterRecoveryAttempt: StoredDeviceKeyData()
}
