/*
 * Sets two cookies for the given host in the web view cookie manager. One holds the host access
 * token read from the auth repository, and the other holds the injected unique id.
 */
package com.dranotix.authenticationsdk.internal.mfa.presentation

import android.webkit.CookieManager

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository

import javax.inject.Inject

import timber.log.Timber

class CookieResolver @Inject constructor(
    @Qualifiers.ApiKey private val consumerKey: String,
    @Qualifiers.UniqueId private val uniqueId: String,
    private val authRepository: AuthRepository,
    private val cookieManager: CookieManager,
) {
    fun setCookies(host: String) {
        val accessToken: String? = authRepository.getAuthData(
            consumerKey,
            AuthSource.HOST,
            AuthRepository.AuthType.ACCESS_TOKEN,
        )
        // With no stored access token, neither cookie is set, not even the unique-id one, and only
        // a warning is logged.
        if (accessToken == null) {
            Timber.w("Null host token")
            return
        }

        val baseUrl = "https://$host"
        cookieManager.setCookie(baseUrl, "SOTC=$accessToken")
        cookieManager.setCookie(baseUrl, "ma.did=$uniqueId")
    }
}
