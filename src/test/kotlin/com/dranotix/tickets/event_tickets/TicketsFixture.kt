/*
 * Sets up shared state for the tickets tests: a StubState document with one host event and two
 * orders, a stub server serving it on a free local port, and the SDK's global base URL and config
 * path aimed at that server. A test calls signIn before screens that need a host token. It reaches
 * the tickets screen through openTickets or eventTicketsIntent, and calls close at the end.
 * fragments, card and waitUntil find ticket cards and step the main looper until asynchronous
 * loads finish.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.browser.customtabs.CustomTabsService
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dranotix.authenticationsdk.Gateway
import com.dranotix.tickets.TmxConstants
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.stubserver.StubState
import com.dranotix.tickets.ticketssdk.TicketsSDKClient
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.stubserver.TmxStubServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * The tickets API stand-in holding one host event with an order of tickets in every state, and the
 * SDK pointed at it.
 */
class TicketsFixture {
    /**
     * Orders point at the event through its host_event_id "e1". Order o1 holds one ticket per
     * state: t1 is plain with barcode, pass data and a price breakdown, t2 is a pending transfer,
     * t3 is posted, and t4 is a third-party resale notification. The second order is voided and
     * has no tickets.
     */
    val state: StubState = StubState.load(
        """{"member": {"hostMember": {"first_name": "Ann", "last_name": "Lee", "email": "ann@example.com"}},
            "events": [{"event_id": "a1", "host_event_id": "e1", "name": "Concert", "event_date": {"datetime_utc": "2099-05-01T19:00:00Z"},
              "venue": {"name": "Arena"}, "event_source": "HOST"}],
            "orders": [
              {"order_id": "o1", "legacy_order_id": "l1", "event_id": "e1", "source": "HOST", "tickets": [
                {"ticket_id": "t1", "section_label": "101", "row_label": "A", "seat_label": "1",
                 "delivery": {"barcode": "1234567890", "segment_type": "BARCODE", "pass_data": {"android": {"jwt": "jwt-t1", "binding_required": true}}},
                 "ticket_price_breakdown": [{"type": "FACE_VALUE", "description": "Ticket", "currency": "USD", "amount": 50.0},
                                            {"type": "FEE", "description": "Service fee", "currency": "USD", "amount": 7.5}]},
                {"ticket_id": "t2", "section_label": "101", "row_label": "A", "seat_label": "2",
                 "transfer_status": "TRANSFER PENDING", "transfer_id": "x1", "recipient": {"first_name": "Bo", "last_name": "Ray"}},
                {"ticket_id": "t3", "section_label": "101", "row_label": "A", "seat_label": "3", "posting_status": "POSTED", "posting_id": "p1"},
                {"ticket_id": "t4", "section_label": "102", "row_label": "B", "seat_label": "9", "third_party_resale": true,
                 "order_status": "TICKET_NOTIFICATION"}]},
              {"order_id": "cop-order-77", "event_id": "e1", "source": "HOST", "status": "VOIDED", "tickets": []}]}"""
    )
    /**
     * Port 0 lets the system pick a free port, so fixtures in different tests never clash.
     */
    val server = TmxStubServer(state, 0).start()
    val context = RuntimeEnvironment.getApplication()

    init {
        // No browser with a custom tabs service on the test device.
        shadowOf(context).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        // These are process-wide globals, so every fixture sets them again instead of relying on
        // an earlier test.
        TmxGlobalConstants.TMX_BASE_URL = server.baseUrl
        TmxGlobalConstants.TMX_URL_CONFIG = "/tmx-preprod/v1"
        // The secure entry clock syncs with this machine, not with a time server outside.
        TmxConstants.sNtpHost = "localhost"
    }

    /**
     * Signs the fan in: the SDK client holds an authentication (against the sign-in gateway
     * stand-in) whose host token is stored.
     */
    fun signIn() {
        val auth = Gateway.auth("ma-key")
        // The host tokens go into the preferences file the SDK reads. The expiry is one hour
        // ahead, in epoch seconds at UTC, so the token counts as unexpired.
        context.getSharedPreferences("authorization_tokens_shared_preferences_file", Context.MODE_PRIVATE).edit()
            .putString("host_access_token", "host-token").putString("host_refresh_token", "host-refresh")
            .putLong("host_access_token_expiration", LocalDateTime.now().plusHours(1).toEpochSecond(ZoneOffset.UTC)).commit()
        TicketsSDKSingleton.setTicketsSdkClient(TicketsSDKClient.Builder().authenticationSDKClient(auth).build(context))
        // The base URL and config path are set again after the client is built, so requests from
        // here on reach this server.
        TmxGlobalConstants.TMX_BASE_URL = server.baseUrl
        TmxGlobalConstants.TMX_URL_CONFIG = "/tmx-preprod/v1"
    }

    /** Stops the stand-in; the analytics the screens queued are dropped, not sent to the next test's server. */
    fun close() {
        // The analytics cache is cleared before the server stops, so nothing queued here is sent
        // later.
        TmxProxyAnalyticsApi.getInstance(context).clearCache()
        server.stop()
    }

    /** The event as the event list receives it from the stand-in's events.json. */
    fun event(): TmxEventListResponseBody.TmEvent {
        // The events request carries an Access-Token-Host header. The !! calls throw if the body
        // does not parse or holds no events.
        val connection = URL(server.baseUrl + "/tmx-preprod/v1/events.json").openConnection()
        connection.setRequestProperty("Access-Token-Host", "token")
        val body = connection.getInputStream().readBytes().decodeToString()
        return TmxEventListResponseBody.fromJson(body)!!.events!!.first()
    }

    fun eventInfo() = TmxEventListModel.EventInfo(event())

    /** The intent the event list starts when an event is tapped. */
    fun eventTicketsIntent() = Intent(context, EventTicketsView::class.java)
        .putExtras(Bundle().apply { putParcelable("selected_event", eventInfo()) })

    /** Opens the event's tickets as a tap in the event list does; returns the screen. */
    fun openTickets(): EventTicketsView {
        // setup() takes the activity through create, start and resume. Loading the tickets is
        // still asynchronous, hence the wait below.
        val activity = Robolectric.buildActivity(EventTicketsView::class.java, eventTicketsIntent()).setup().get()
        // Waits for a ticket card whose view exists, not just for the fragment to be added.
        waitUntil("ticket cards") { fragments(activity).any { it is TmxSingleTicketView && it.view != null } }
        return activity
    }

    fun fragments(activity: FragmentActivity): List<Fragment> {
        // Walks each fragment's child fragment managers recursively, listing a parent before its
        // children, so cards nested in pagers are found.
        fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }
        return activity.supportFragmentManager.fragments.flatMap { it.all() }
    }

    fun card(activity: FragmentActivity, ticketId: String) =
        fragments(activity).filterIsInstance<TmxSingleTicketView>().first { it.view != null && it.model.ticketInfo.mTicketId == ticketId }

    fun waitUntil(what: String, condition: () -> Boolean) {
        // Up to 400 rounds, each advancing the main looper clock by 50 ms and sleeping 10 ms. That
        // allows 20 s of looper time and at least 4 s of real time for background threads.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        // Reached only if the condition never held; the message names what was awaited.
        fail("Timed out waiting for $what")
    }
}
