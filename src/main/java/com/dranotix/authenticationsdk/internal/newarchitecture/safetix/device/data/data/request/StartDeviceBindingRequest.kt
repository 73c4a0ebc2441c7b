/*
 * Holds an app identifier plus a private OS field that defaults to ANDROID unless a caller passes
 * another value.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.data.request

internal data class StartDeviceBindingRequest(
    private val deviceOs: String = "ANDROID",
    val appId: String
)
