/*
 * Checks SportXRAuthenticator inside an OkHttp client: on a 401 it asks RefreshTokenContainer for
 * new tokens and retries once with the SPORTXR access token in the access-token-sportxr header. A
 * local HttpServer records each header value it sees and answers 200 only when the fresh token
 * reaches /ok. Every call builds its own client, whose RefreshTokenWrapper returns the given token
 * and counts how often it is asked.
 */
package com.dranotix.authenticationsdk.internal.networking

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.TMApigeeConfig
import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService
import com.dranotix.authenticationsdk.internal.configuration.domain.RefreshTokenContainer
import com.dranotix.authenticationsdk.internal.login.domain.RefreshTokenWrapper
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SportXRAuthenticatorTest {

    @Test
    fun a401IsRetriedOnceWithTheRefreshedTokenAndNotWithoutOne() {
        val seen = mutableListOf<String?>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val token = exchange.requestHeaders.getFirst("access-token-sportxr")
            seen += token
            // A length of -1 sends no body, and closing the exchange ends the response.
            exchange.sendResponseHeaders(if (token == "fresh" && exchange.requestURI.path == "/ok") 200 else 401, -1)
            exchange.close()
        }
        server.start()
        // A configuration parsed from an empty response object is enough to hand to the
        // authenticator and to the refresh call.
        val configuration = TMApigeeConfig.fromApigeeResponse(
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(ApigeeService.ApigeeResponse::class.java).fromJson("{}")!!
        )
        val refreshes = mutableListOf<Int>()
        fun client(refreshed: AuthToken?) = OkHttpClient.Builder().authenticator(
            SportXRAuthenticator(CoroutineScope(Dispatchers.IO), configuration, RefreshTokenContainer(object : RefreshTokenWrapper {
                override suspend fun refreshToken(configuration: TMApigeeConfig) =
                    mapOf(AuthSource.SPORTXR to refreshed).also { refreshes += 1 }
            }))
        ).build()
        fun call(path: String, refreshed: AuthToken?) = client(refreshed).newCall(
            Request.Builder().url("http://127.0.0.1:${server.address.port}$path").header("access-token-sportxr", "old").build()
        ).execute().use { it.code }
        try {
            assertEquals(200, call("/ok", AuthToken(accessToken = "fresh", expiresAt = 3600)))
            // The first try carries the old token and is refused, and the retry carries the fresh
            // one.
            assertEquals(listOf("old", "fresh"), seen)
            // Still refused after the refresh: no second refresh, the 401 reaches the caller.
            seen.clear()
            assertEquals(401, call("/denied", AuthToken(accessToken = "fresh", expiresAt = 3600)))
            assertEquals(listOf("old", "fresh"), seen)
            // A failed refresh sends nothing again.
            seen.clear()
            // A null SPORTXR token from the refresh means no retry, so the server sees only the
            // first try.
            assertEquals(401, call("/ok", null))
            assertEquals(listOf("old"), seen)
            // There is one refresh per call across the three calls, so the second 401 on /denied
            // did not trigger another refresh.
            assertEquals(3, refreshes.size)
        } finally {
            server.stop(0)
        }
    }
}
