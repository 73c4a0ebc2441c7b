/*
 * Builds a PKCE login URL for the SportXR server. A random code verifier is made first, then its
 * SHA-256 challenge, a random state and a nonce go into an ordered parameter map. That map is
 * joined, URL-encoded and nested as the ReturnUrl of the login page. The caller gets the URL back
 * with the state and verifier, which it needs later to check the callback and exchange the code.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain

import android.util.Base64
import androidx.annotation.VisibleForTesting
import com.dranotix.authenticationsdk.SportXR
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import javax.inject.Inject

class SportXRUrlBuilder @Inject constructor(
    private val sportXR: SportXR,
    @Qualifiers.BaseUrl  private val baseUrl: String
) {

    data class Data(val url: String, val state: String, val codeVerifier: String)

    fun buildUrl(): Data {
        val codeVerifier = generateCodeVerifier()

        val pathMap = buildPathMap(codeVerifier)
        val path = buildUrlPath(pathMap)
        /**
         * The query is encoded again inside ReturnUrl, so its & and = arrive as %26 and %3D, and
         * the tenant path segment comes from getParsedTenantId.
         */
        val url = "${baseUrl}Account/Login?ReturnUrl=%2F${getParsedTenantId(sportXR.tenantId)}%2Fconnect%2Fauthorize%2Fcallback%3F$path"

        return Data(
            url = url,
            state = pathMap["state"].orEmpty(),
            codeVerifier = codeVerifier
        )
    }

    private fun buildPathMap(codeVerifier: String): Map<String, String> {
        // LinkedHashMap keeps insertion order, so parameters appear in the URL in the order set
        // here, and absent optional fields are left out.
        val map = LinkedHashMap<String, String>()
        map["response_type"] = "code"

        sportXR.consumerKey?.also { map["client_id"] = it }
        sportXR.redirectScheme?.also { map["redirect_uri"] = it }
        sportXR.scope?.also { map["scope"] = it }
        map["state"] = generateRandomString()

        map["code_challenge"] = generateCodeChallenge(codeVerifier)
        map["code_challenge_method"] = "S256"
        map["nonce"] = generateRandomString()
        sportXR.tenantId?.also { map["acr_values"] = it }

        return map
    }

    private fun generateCodeVerifier(): String {
        val secureRandom = SecureRandom()
        val codeVerifier = ByteArray(64)
        secureRandom.nextBytes(codeVerifier)
        // 64 random bytes give an 86-character unpadded URL-safe verifier.
        return Base64.encodeToString(codeVerifier, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
    }

    private fun generateCodeChallenge(codeVerifier: String): String {
        val bytes = codeVerifier.toByteArray()
        val md = MessageDigest.getInstance("SHA-256")
        md.update(bytes, 0, bytes.size)
        val digest = md.digest()
        return Base64.encodeToString(digest, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
    }


    private fun generateRandomString(): String {
        val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val secureRandom = SecureRandom()
        val randomString = (1..16)
            .map { secureRandom.nextInt(charPool.size) }
            .map(charPool::get)
            .joinToString("")
        return randomString
    }

    private fun getParsedTenantId(sportXRTenantId: String?): String {
        // Keeps the text after the last "tenant:", so "tenant:abc" gives "abc". Text without the
        // marker is returned whole, and null gives an empty string.
        return sportXRTenantId?.split("tenant:")?.last() ?: ""
    }

    @VisibleForTesting
    fun buildUrlPath(pathMap: Map<String, String>): String {
        val path = URLEncoder.encode(pathMap.buildUrlPath(), "utf-8")
        // URLEncoder writes spaces as +, which is swapped for %20, so a scope of "openid profile"
        // is sent as openid%20profile.
        return path.replace("+", "%20")
    }
}
