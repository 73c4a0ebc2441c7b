package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local

import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.model.DbDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.signature.SignatureAlgorithm

/**
 * Local data source for the device binding feature.
 */
internal interface SafetixDeviceBindingLocalDataSource {
    /**
     * Generates a new device key using the provided [challenge] bytes, [signatureAlgorithm]
     * and [integrityToken].
     */
    fun createDeviceKey(
        challenge: ByteArray,
        signatureAlgorithm: SignatureAlgorithm,
        integrityToken: String
    ): BaseResult<Pair<DbDeviceKey, ByteArray>, DeviceBindingError>

    /**
     * Signs [data] using the [key]'s private key.
     */
    fun sign(key: DbDeviceKey, data: ByteArray)
        : BaseResult<DbKeyStoreSignature, DeviceBindingError>

    /**
     * Validates if a private key exists for the [deviceKeyId].
     */
    fun doesPrivateKeyExist(deviceKeyId: ByteArray): Boolean
}
