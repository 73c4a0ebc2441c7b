/*
 * Pairs a device key identifier with its attestation string as one request payload.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.request

internal data class CompleteDeviceBindingRequest(
    val deviceKeyId: String,
    val attestation: String
)
