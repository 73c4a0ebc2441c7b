/*
 * Nests options holding a challenge string, a list of AttestationFormat entries and a list of
 * PublicKeyCredentialParameters entries.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.response

internal data class StartDeviceBindingResponse(
    val options: Options
) {
    data class Options(
        val challenge: String,
        val attestationFormats: List<AttestationFormat>,
        val pubKeyCredParams: List<PublicKeyCredentialParameters>
    )
}
