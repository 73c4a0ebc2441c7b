/*
 * Adds the SportXR access-token header to a caller's header map, using the configured consumer key
 * and the host backend's token.
 */
package com.dranotix.tickets.network

import android.content.Context
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager

internal class SportXRHeadersAggregator(private val context: Context) {
    fun addHeaders(headers: MutableMap<String, String>) {
        val consumerKey = ConfigManager.getInstance(context).sportsXRServiceSettings.consumerKey
        // The SportXR access token is only sent when a consumer key is configured
        if (consumerKey?.isNullOrBlank() == false) {
            headers["access-token-sportxr"] =
                TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST)
        }
    }
}
