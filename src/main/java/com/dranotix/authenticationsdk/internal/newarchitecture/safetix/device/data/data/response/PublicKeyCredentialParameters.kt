/*
 * A credential parameter pair of a type string and an integer algorithm value.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.response

internal data class PublicKeyCredentialParameters(
    val type: String,
    val alg: Int
)
