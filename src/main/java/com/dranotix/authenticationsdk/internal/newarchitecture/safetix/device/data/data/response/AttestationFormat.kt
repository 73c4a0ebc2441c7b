/*
 * One attestation format with its name, remaining key count and a replacement flag.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.response

internal data class AttestationFormat(
    val name: String,
    val remainingKeys: Int,
    val existingKeysWillBeReplaced: Boolean
)
