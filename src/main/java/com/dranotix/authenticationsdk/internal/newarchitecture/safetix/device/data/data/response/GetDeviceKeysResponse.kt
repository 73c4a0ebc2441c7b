/*
 * Wraps a list of keys, each with an identifier, an attestation format name and optional
 * credential parameters.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.response

internal data class GetDeviceKeysResponse(
    val keys: List<KeyResponse>
) {
    data class KeyResponse(
        val deviceKeyId: String,
        val attestationFormat: String,
        val pubKeyCredParams: PublicKeyCredentialParameters?
    )
}
