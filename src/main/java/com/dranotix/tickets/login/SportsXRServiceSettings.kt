/*
 * Holds the SportXR service sign-in settings, and every field is nullable, so absent values stay
 * null.
 */
package com.dranotix.tickets.login

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class SportsXRServiceSettings(
    val consumerKey: String?,
    val tenantId: String?,
    val redirectScheme: String?,
    val scope: String?,
    val host: String?,
    val cookieName: String?
)
