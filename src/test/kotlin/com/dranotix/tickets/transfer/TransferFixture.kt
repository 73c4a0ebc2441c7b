/*
 * Builds the setup shared by the transfer tests. It loads a stub tickets server with one member,
 * one event and two orders (a HOST order holding seats 1 and 2, and an ARCHTICS order holding one
 * seat), starts it, and points the SDK's global base URL and config path at it. Construction has
 * to come before any SDK code reads those globals, so the constructor resets the config singleton
 * and rewrites a captured polling path through reflection. Tests drive the server directly through
 * call, transfer and ticket, and read its JSON state back. They drive the UI through a lazily
 * built activity whose Host fragment records each listener result in calls, while idle and
 * waitUntil run the main looper so queued network results are delivered.
 */
package com.dranotix.tickets.transfer

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.resale.TmxCancelResaleListener
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.stubserver.StubState
import com.dranotix.tickets.stubserver.TmxStubServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The tickets API stand-in holding Ann's host order of two tickets and an Archtics order of one,
 * with the SDK pointed at it.
 */
class TransferFixture {
    /**
     * StubState parses this JSON once, and ticket reads the state at call time, so server-side
     * changes to transfer_status or posting fields show up without reloading. Only t2 sets
     * mfa_on_view_barcode_enabled, and the MFA test depends on that; t3 has no order_id.
     */
    val state: StubState = StubState.load(
        """{"member": {"hostMember": {"first_name": "Ann", "last_name": "Lee", "email": "ann@example.com"}},
            "events": [{"event_id": "A1", "host_event_id": "H1", "name": "Late Show"}],
            "orders": [
              {"order_id": "o1", "event_id": "H1", "source": "HOST", "tickets": [
                {"ticket_id": "t1", "ticket_source": "HOST", "event_id": "H1", "order_id": "o1", "section_label": "101", "row_label": "A", "seat_label": "1", "transfer_status": "AVAILABLE", "posting_status": "AVAILABLE"},
                {"ticket_id": "t2", "ticket_source": "HOST", "event_id": "H1", "order_id": "o1", "section_label": "101", "row_label": "A", "seat_label": "2", "transfer_status": "AVAILABLE", "posting_status": "AVAILABLE", "mfa_on_view_barcode_enabled": true}]},
              {"order_id": "o2", "event_id": "A1", "source": "ARCHTICS", "tickets": [
                {"ticket_id": "t3", "ticket_source": "ARCHTICS", "event_id": "A1", "section_label": "202", "row_label": "B", "seat_label": "7", "transfer_status": "AVAILABLE", "posting_status": "AVAILABLE"}]}]}"""
    )
    /**
     * Every URL in the tests is built from server.baseUrl, so nothing depends on which port the
     * server ends up on.
     */
    val server = TmxStubServer(state, 0).start()
    /**
     * Robolectric gives each test a new application, so this context belongs to the current test
     * only.
     */
    val context = RuntimeEnvironment.getApplication()

    /**
     * JUnit makes a new test-class instance, and with it a new fixture, for every test method, so
     * these global rewrites happen again before each test.
     */
    init {
        allowPatch()
        // the configuration another test left in the singleton (MFA, assign flow...) is dropped: it
        // starts again on this test's application, before a singleton holding an older one can
        com.dranotix.tickets.login.ConfigManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        com.dranotix.tickets.login.ConfigManager.getInstance(context)
        // The config path equals the prefix that call adds, so the SDK and the test's own requests
        // reach the same routes on the same server.
        TmxGlobalConstants.TMX_BASE_URL = server.baseUrl
        TmxGlobalConstants.TMX_URL_CONFIG = "/tmx-preprod/v1"
        // the polling URLs took the base URL once, when another test's server may have been running
        staticField(Class.forName("com.dranotix.tickets.transfer.inapp.polling.TransferPollingTypeKt"), "path") {
            // The lambda ignores the old value and returns this test's base URL plus config path,
            // replacing the prefix captured earlier.
            TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG
        }
    }

    private companion object {
        /**
         * Unsafe is read from its private theUnsafe field; staticField needs it because these
         * fields are static final and a plain Field.set would reject them.
         */
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    }

    /** Replaces a static (final) field's value with what [value] makes of the current one. */
    private fun staticField(type: Class<*>, name: String, value: (Any?) -> Any?) {
        // staticFieldBase and staticFieldOffset locate the field's storage, and getObject and
        // putObject read and write that slot directly, ignoring the final modifier. This only
        // works for fields of reference type.
        val field = type.getDeclaredField(name)
        val base = unsafe.staticFieldBase(field)
        val offset = unsafe.staticFieldOffset(field)
        unsafe.putObject(base, offset, value(unsafe.getObject(base, offset)))
    }

    /**
     * Android's HttpURLConnection sends PATCH (the invite accept), the JDK's refuses it: its list of
     * methods gets PATCH in place of TRACE, which nothing here uses.
     */
    private fun allowPatch() = staticField(java.net.HttpURLConnection::class.java, "methods") {
        // The array is replaced rather than edited: map builds a new array with PATCH in TRACE's
        // slot, so the length stays the same. setRequestMethod checks a method against this list,
        // so after the swap it accepts PATCH and rejects TRACE.
        @Suppress("UNCHECKED_CAST")
        (it as Array<String>).map { method -> if (method == "TRACE") "PATCH" else method }.toTypedArray()
    }

    /** A call to the stand-in as another client makes it (the resale web page, another device...). */
    fun call(method: String, path: String, body: String? = null): com.google.gson.JsonElement {
        // The path goes after the fixed /tmx-preprod/v1 prefix, so "/transfers.json" becomes
        // baseUrl + "/tmx-preprod/v1/transfers.json".
        val connection = java.net.URL(server.baseUrl + "/tmx-preprod/v1" + path).openConnection() as java.net.HttpURLConnection
        connection.requestMethod = method
        // With a body, doOutput is set before the output stream is opened, and use closes the
        // stream once it is written. Without a body, as for GET and DELETE, nothing is written.
        body?.let {
            connection.doOutput = true
            connection.outputStream.use { out -> out.write(it.toByteArray()) }
        }
        // For status 400 and above, inputStream would throw, so the body is read from errorStream.
        // Either way the text is parsed as JSON, so an error body must be JSON too.
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return com.google.gson.JsonParser.parseString(stream.reader().readText())
    }

    /** Ann sends [ticketIds] of the event to Bob; the transfer as the stand-in answers it. */
    fun transfer(eventId: String, vararg ticketIds: String) = call("POST", "/transfers.json",
        """{"event_id": "$eventId", "ticket_ids": [${ticketIds.joinToString { "\"$it\"" }}],
            "recipient": {"first_name": "Bob", "last_name": "Ray", "email": "bob@example.com"}}""").asJsonObject

    /** The stand-in's ticket [id], as it stands now. */
    fun ticket(id: String): JsonObject = state.objects("orders").flatMap { it.getAsJsonArray("tickets").map { t -> t.asJsonObject } }
        .first { it.get("ticket_id").asString == id }

    /** The ticket as the SDK reads it from the secure-tickets call. */
    fun eventTicket(id: String): EventTicket = Gson().fromJson(ticket(id), EventTicket::class.java)

    /** An activity holding [host], the fragment that opens the dialogs (the ticket pager in the app). */
    val host = Host()
    /**
     * setup drives the activity to resumed. The dialogs' Material views need a MaterialComponents
     * theme, and commitNow attaches host synchronously, so its child fragment manager can be used
     * as soon as activity returns.
     */
    val activity: FragmentActivity by lazy {
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also {
            it.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        }
    }

    /** What the dialogs report to the fragment that opened them. */
    class Host : Fragment(), TmxInitiateTransferListener, TmxCancelTransferListener, TmxCancelResaleListener {
        val calls = mutableListOf<Any?>()
        var sent: List<EventTicket>? = null
        override fun onTransferInitiateStarted(postBody: InitiateTransferPostBody?) {}
        override fun onTransferInitiateResponse(transferTickets: List<EventTicket>?, tmxInitiateTransferResponseBody: TmxInitiateTransferResponseBody?) {
            calls += tmxInitiateTransferResponseBody
            sent = transferTickets
        }
        override fun onTransferInitiateError(tmxTransferError: TmxTransferError) { calls += tmxTransferError }
        override fun onTransferDismissed() {}
        override fun onTransferCancelError(statusCode: Int, error: String?) { calls += statusCode }
        override fun onTransferCancelResponse(tmxCancelTransferResponseBody: TmxCancelTransferResponseBody?, eventSource: EventSource?) {
            calls += tmxCancelTransferResponseBody
        }
        override fun showCancelWebPage(eventId: String?, eventSource: EventSource?, forcedHostEvent: Boolean) {}
        override fun onResaleDeleteStarted() {}
        override fun onResaleDeleteSuccess(postingId: String?) { calls += postingId }
        override fun onResaleDeleteFailed() { calls += "failed" }
    }

    /**
     * Idles after the click so that work the click posts to the main looper has run before the
     * test checks the outcome.
     */
    fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * setText runs text watchers right away, but anything they post waits for the next click or
     * idle.
     */
    fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    /**
     * Advances the paused main looper by 100 ms of virtual time, running every task due within
     * that window, including posts delayed by up to 100 ms.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Polls up to 300 times. Each round idles the looper, checks the condition, and then sleeps 10
     * ms of real time so background network threads can finish, giving about 3 s of real time and
     * 30 s of looper time before fail.
     */
    fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Timed out waiting for $what")
    }
}
