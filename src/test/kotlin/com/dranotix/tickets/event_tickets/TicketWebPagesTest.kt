/*
 * Drives the tickets web pages on a bare AppCompatActivity under Robolectric. The add-ons fragment
 * loads its widget and jumps to an order. Game day opens a header URL in a custom tab, and order
 * upgrade opens an account page. An analytics batch is posted to a stub tickets server. Most steps
 * post work to the main looper, so the tests call idle or wait before reading results. Started
 * activities are read from the Robolectric shadows rather than launched.
 */
package com.dranotix.tickets.event_tickets

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.dranotix.tickets.R
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.tickets.eventlist.EventsFragment
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.newarchitecture.gameday.GameDayManager
import com.dranotix.tickets.stubserver.StubState
import com.dranotix.tickets.stubserver.TmxStubServer
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.google.gson.JsonParser
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The web pages the tickets screens open outside the module cards (add-ons, game day, order
 * upgrade) and the analytics batch that reaches the tickets API.
 */
@RunWith(RobolectricTestRunner::class)
class TicketWebPagesTest {

    /**
     * One created, started and resumed activity per test instance hosts the fragments and records
     * the activities they start.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Runs every task already queued on the main looper, without moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun addOnsLoadTheWidgetAndJumpToTheOrderItReports() {
        val addOns = EventTicketsAddOnsView()
        // commitNow creates the fragment's view at once, so the fragment result set next has a
        // live listener to reach.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, addOns).commitNow()
        activity.supportFragmentManager.setFragmentResult("addOnsInfo", bundleOf("eventId" to "E1", "country" to "US"))
        idle()

        // The widget URL is loaded only after the "addOnsInfo" result supplies the event id and
        // country.
        val webView = addOns.requireView().findViewById<WebView>(R.id.tickets_add_ons_webview)
        assertEquals(TmxGlobalConstants.UPSELL_WIDGET_URL, shadowOf(webView).lastLoadedUrl)
        (shadowOf(webView).getJavascriptInterface("android") as EventTicketsAddOnsJSInterface)
            .appviewLogPageView("""{"page":{"attributes":{"eventID":"O7"}}}""")
        idle()

        // Starting to load an orders page whose path ends in that id triggers the jump. The test
        // then expects the host activity to finish and an EventTicketsView intent to carry O7 as
        // its search string.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://spon.example/orders/O7", null)

        assertTrue(activity.isFinishing)
        val jump = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(EventTicketsView::class.java.name, jump.component!!.className)
        assertEquals("O7", jump.getStringExtra("JUMPTOEVENT_search_string"))
    }

    @Test
    fun gameDayOpensTheHeadersUrlInACustomTabOnTheDayOfAnEvent() {
        val tickets = TicketsFixture()
        // Moves the event to two hours from now, so it falls on the current day.
        tickets.state.event("e1")!!.getAsJsonObject("event_date").addProperty("datetime_utc", Instant.now().plus(Duration.ofHours(2)).toString())
        // These headers both enable game day and give the URL the tab must open.
        tickets.state.root.add("gameday_headers", JsonParser.parseString("""{"X-GameDay-Enabled": "true", "X-GameDay-URL": "https://gameday.example/header"}"""))
        tickets.signIn() // the gateway's configuration of the client enables game day
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, EventsFragment()).commitNow()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // returns it.
        tickets.waitUntil("the game day tab") { shadowOf(activity).peekNextStartedActivity() != null }
        // Cleanup runs before the assertions, so the server and the game day singleton are reset
        // even if an assertion fails.
        tickets.close()
        GameDayManager.getInstance().clear()

        val tab = shadowOf(activity).nextStartedActivity
        assertEquals("https://gameday.example/header", tab.dataString)
        assertEquals("com.android.chrome", tab.`package`)
    }

    @Test
    fun orderUpgradeOpensTheAccountPageOfTheClient() {
        // The client id "team7" is appended to the account host base to form the page URL.
        TicketsSDKSingleton.presentOrderUpgrade(activity, "team7")

        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(TmxGlobalConstants.HOST_AM_TICKETMASTER + "team7", page.dataString)
    }

    @Test
    fun analyticsReachTheTicketsApi() {
        // Port 0 lets the system choose a free port; baseUrl reports the one actually used.
        val server = TmxStubServer(StubState.load("{}"), 0).start()
        try {
            // Analytics go out from production only; its base URL points at the stand-in.
            TmxGlobalConstants.setEnvironment(TicketsSDKSingleton.SDKEnvironment.Production, TicketsSDKSingleton.HostEnvironment.US, activity)
            TmxGlobalConstants.TMX_BASE_URL = server.baseUrl
            // A batch size of 1 makes the single login event fill a batch, so it is sent at once.
            TmxProxyAnalyticsApi.getInstance(activity).apply { setApiKey("key-1"); setBatchSize(1) }
                .trackLogin(TMLoginApi.BackendName.ARCHTICS, "team7", true)

            // Polls up to 300 times, 10 ms apart, for about three seconds plus looper time. It
            // holds the state's lock because the server thread writes to it.
            for (i in 1..300) {
                if (synchronized(server.state) { server.state.list("analytics").size() } > 0) break
                idle(); Thread.sleep(10)
            }
            // single() fails if no batch arrived or if more than one did.
            val batch = server.state.list("analytics").single().asJsonObject
            val event = batch.getAsJsonArray("events").single().asJsonObject
            assertEquals("LOGIN", event.get("type").asString)
            assertEquals("team7", event.getAsJsonObject("data").get("el").asString)
        } finally {
            // The production URL is restored and the server stopped even on failure, so later
            // tests do not post to a closed port.
            TmxGlobalConstants.TMX_BASE_URL = TmxGlobalConstants.ProductionEnv.TMX_BASE_URL
            server.stop()
        }
    }
}
