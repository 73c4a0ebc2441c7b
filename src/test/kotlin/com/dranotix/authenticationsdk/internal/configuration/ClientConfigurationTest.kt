/*
 * Checks how environment and region become gateway hosts and key paths, and how a fetched
 * configuration decides the login flow. The first test compares UrlMapper and ApigeePathBuilder
 * against a table. The second points the SDK's own Retrofit client at an in-process HTTP server
 * and records every request the fetcher makes. The third reads the terms page URL for two locales.
 */
package com.dranotix.authenticationsdk.internal.configuration

import com.dranotix.authenticationsdk.LoginFlow
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment.Development
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment.Preproduction
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment.Production
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment.Staging
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment.Test
import com.dranotix.authenticationsdk.TMXDeploymentRegion
import com.dranotix.authenticationsdk.internal.LocalServer
import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeConfigurationRepository
import com.dranotix.authenticationsdk.internal.configuration.domain.ClientConfigurationFetcher
import com.dranotix.authenticationsdk.internal.configuration.mappers.ApigeePathBuilder
import com.dranotix.authenticationsdk.internal.configuration.mappers.UrlMapper
import com.dranotix.authenticationsdk.internal.networking.RetrofitClient
import com.dranotix.authenticationsdk.internal.terms.TermsAndConditionsWebParams
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClientConfigurationTest {

    @org.junit.Test
    fun gatewayAndKeyPathFollowEnvironmentAndRegion() {
        // The given hosts, as when no local server is set (another test may have set one).
        System.clearProperty(LocalServer.PROPERTY)
        // Only Production and Preproduction in the US use the US app host; the other US
        // environments go to the test gateway, and every UK environment uses the UK host. The path
        // is tmx-prod for Production and Staging and tmx-preprod otherwise, so Staging in the US
        // gives gateway-test plus tmx-prod/v1/.
        val us = "https://app-us.example/"
        val usStaging = "https://gateway-test.example/"
        val uk = "https://app-uk.example/"
        val expected = mapOf(
            (Production to TMXDeploymentRegion.US) to us + "tmx-prod/v1/",
            (Staging to TMXDeploymentRegion.US) to usStaging + "tmx-prod/v1/",
            (Preproduction to TMXDeploymentRegion.US) to us + "tmx-preprod/v1/",
            (Development to TMXDeploymentRegion.US) to usStaging + "tmx-preprod/v1/",
            (Test to TMXDeploymentRegion.US) to usStaging + "tmx-preprod/v1/",
            (Production to TMXDeploymentRegion.UK) to uk + "tmx-prod/v1/",
            (Staging to TMXDeploymentRegion.UK) to uk + "tmx-prod/v1/",
            (Preproduction to TMXDeploymentRegion.UK) to uk + "tmx-preprod/v1/",
            (Development to TMXDeploymentRegion.UK) to uk + "tmx-preprod/v1/",
            (Test to TMXDeploymentRegion.UK) to uk + "tmx-preprod/v1/",
        )
        expected.forEach { (key, url) ->
            val (environment, region) = key
            assertEquals("$environment $region", url, UrlMapper().toUrl(environment, region))
            // Only the Preproduction and UK pair expects the preprod key path; the other nine
            // pairs expect the plain one.
            val keyPath = if (key == Preproduction to TMXDeploymentRegion.UK) "/presence-sdk-preprod/keys" else "/presence-sdk/keys"
            assertEquals("$environment $region", keyPath, ApigeePathBuilder().build(environment, region))
        }
    }

    @org.junit.Test
    fun loginFlowIsChosenFromTheFetchedConfiguration() {
        val requests = mutableListOf<String>()
        // Port zero lets the system pick a free port, read back later through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests += exchange.requestURI.toString()
            // The answer depends only on the query string: three keys get a configuration body,
            // refused gets 401 and any other key 500, both without a body.
            val body = when (exchange.requestURI.query) {
                "apikey=sportxr" -> """{"sportXRConsumerKey":"consumer","hostLoginModernAccountsEnabled":"true"}"""
                "apikey=modern" -> """{"archticsLoginModernAccountsEnabled":"TRUE"}"""
                "apikey=federated" -> """{"hostLoginModernAccountsEnabled":"false"}"""
                else -> null
            }
            val bytes = body?.toByteArray() ?: ByteArray(0)
            val status = if (body != null) 200 else if (exchange.requestURI.query == "apikey=refused") 401 else 500
            // For HttpServer a length of -1 means no body, while 0 would announce a body of
            // unknown length, so the empty error answers use -1.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            // The SDK's own client, pointed at this machine instead of the gateway.
            val retrofit = RetrofitClient.Builder().build()
                .getRetrofit(RuntimeEnvironment.getApplication(), shouldCache = false).newBuilder()
                .baseUrl("http://127.0.0.1:${server.address.port}/")
                .build()
            // Each call builds a fresh fetcher on the unconfined dispatcher, so the fetch runs
            // inside runBlocking's thread; environment and region default to Production in the US.
            fun fetch(apiKey: String, environment: TMXDeploymentEnvironment = Production, region: TMXDeploymentRegion = TMXDeploymentRegion.US) =
                runBlocking {
                    ClientConfigurationFetcher(
                        apiKey, environment, region, ApigeeConfigurationRepository(retrofit), ApigeePathBuilder(), Dispatchers.Unconfined
                    ).fetchConfiguration()
                }

            // The sportxr body also enables Modern Accounts for host login, yet the flow is
            // SportXR, so the consumer key is decisive; the modern body's TRUE in capitals still
            // counts as enabled.
            assertEquals(LoginFlow.SportXR, fetch("sportxr")?.base?.loginFlow)
            assertEquals(LoginFlow.ModernAccounts, fetch("modern", Preproduction, TMXDeploymentRegion.UK)?.base?.loginFlow)
            assertEquals(LoginFlow.Federated, fetch("federated")?.base?.loginFlow)
            // A failed request gives no configuration.
            assertNull(fetch("unknown"))
            // requests[1] is the modern fetch, Preproduction in the UK, hence the preprod key
            // path; the federated fetch, in the US, uses the plain one.
            assertEquals("/presence-sdk-preprod/keys?apikey=modern", requests[1])
            assertEquals("/presence-sdk/keys?apikey=federated", requests[2])
            // A refused key is asked for once, not again and again.
            assertNull(fetch("refused"))
            // Five fetches and five requests: neither the 500 nor the 401 answer was asked for a
            // second time.
            assertEquals(5, requests.size)
        } finally {
            server.stop(0)
        }
    }

    @org.junit.Test
    fun theTermsPageIsTheOneOfTheLocalesMarket() {
        val terms = TermsAndConditionsWebParams()
        // The locale's country picks the market's page; the Mexican page also carries the locale,
        // lowercased, as a language parameter.
        assertEquals("https://www.tickets-uk.example/legal", terms("en-GB")?.url)
        assertEquals("https://www.tickets-mx.example/h/terms.html?language=es-mx", terms("es-MX")?.url)
    }
}
