/*
 * Exercises the event tickets screens and managers against the ticket data held by TicketsFixture:
 * the pager of ticket cards, the price breakdown, the barcode screen, the wallet save link, a jump
 * to an order and the listener API. Tests edit fixture.state before opening a screen to steer the
 * answers, open screens through the fixture and poll with waitUntil until the expected views or
 * callbacks appear. The fixture is closed after every test.
 */
package com.dranotix.tickets.event_tickets

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.tickets.event_tickets.details.TmxTicketDetailsView
import androidx.viewpager.widget.ViewPager
import com.dranotix.tickets.EventTicketsListener
import com.dranotix.tickets.EventTicketsManager
import com.dranotix.tickets.R
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventTicketsTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own fixture and state
     * edits do not carry over.
     */
    private val fixture = TicketsFixture()

    @After
    fun tearDown() = fixture.close()

    @Test
    fun anEventOpensItsTicketsAndEachCardShowsItsSeatAndState() = with(fixture) {
        val activity = openTickets()
        fun fragments() = fragments(activity)
        val pager = fragments().filterIsInstance<TmxTicketsPagerView>().single().requireView()
            .findViewById<ViewPager>(R.id.tickets_vp_event_tickets)

        // Sorted by state then seat: available first, the sent, the listed, then the voided orders.
        val expected = listOf(
            "t1" to R.id.tickets_view_barcode_id,
            "t4" to R.id.tickets_tv_third_party_ticket_state,
            "t2" to R.id.tickets_tv_transferred_ticket_title,
            "t3" to R.id.tickets_tv_posted_ticket_title,
            null to R.id.tickets_tv_voided_order_number
        )
        // Five cards: four tickets, then the voided order, which has no ticket id.
        assertEquals(expected.size, pager.adapter!!.count)
        expected.forEachIndexed { position, (ticketId, stateView) ->
            pager.setCurrentItem(position, false)
            // The page is switched without animation; ViewPager only builds fragments for the
            // current page and its neighbours, so each card's view is waited for after its page is
            // selected.
            waitUntil("card $position") { fragments().any { it is TmxSingleTicketView && it.mPresenter.position == position && it.view != null } }
            val card = fragments().filterIsInstance<TmxSingleTicketView>().first { it.mPresenter.position == position }
            assertEquals(ticketId, card.model.ticketInfo.mTicketId)
            assertNotNull("state of card $position", card.requireView().findViewById(stateView))
            // Ticket cards show their seat label, while the voided order's card shows its order
            // number in the state view instead.
            if (ticketId != null) {
                val seat = card.requireView().findViewById<TextView>(R.id.tickets_tv_single_ticket_seat).text.toString()
                assertEquals(card.model.ticketInfo.mSeatLabel, seat)
            } else {
                assertEquals("77\n", card.requireView().findViewById<TextView>(stateView).text.toString())
            }
        }
    }

    @Test
    fun detailsShowThePriceBreakdown() = with(fixture) {
        val activity = openTickets()
        // Tapping the caption bar opens the details list as a child fragment of the card, found
        // afterwards by its tag.
        card(activity, "t1").requireView().findViewById<View>(R.id.tickets_view_caption_bar).performClick()
        waitUntil("details") { card(activity, "t1").childFragmentManager.findFragmentByTag(TmxTicketDetailsView.TAG)?.view != null }
        val list = card(activity, "t1").childFragmentManager.findFragmentByTag(TmxTicketDetailsView.TAG)!!.requireView() as RecyclerView
        // A RecyclerView only creates its rows when measured and laid out, so it is given a frame
        // 1080 wide and up to 4000 high to bind the price rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        val prices = texts(list.findViewById(R.id.tickets_price_layout))
        // Labels are the texts with letters that do not start with a dollar sign; amounts start
        // with one, and the total is their sum: $50.00 plus $7.50 gives $57.50.
        assertEquals(listOf("Ticket", "Service fee", context.getString(R.string.tickets_ticket_details_page_ticket_price_total)),
            prices.filter { it.any(Char::isLetter) && !it.startsWith("$") })
        assertEquals(listOf("$50.00", "$7.50", "$57.50"), prices.filter { it.startsWith("$") })
    }

    @Test
    fun anAvailableTicketOpensItsBarcode() = with(fixture) {
        fun openBarcode(): TmxTicketAccessPagerView {
            val activity = openTickets()
            card(activity, "t1").requireView().findViewById<View>(R.id.tickets_view_barcode_id).performClick()
            // The tap starts the barcode screen for a result; that intent is taken from the
            // tickets activity and the screen is built from it.
            val barcodeScreen = Robolectric.buildActivity(
                TmxTicketAccessPagerView::class.java, shadowOf(activity).nextStartedActivityForResult.intent
            ).setup().get()
            // The null-message view existing marks the page as built, whether or not it is shown.
            waitUntil("barcode page") { barcodeScreen.findViewById<View>(R.id.tickets_secure_entry_null_message) != null }
            return barcodeScreen
        }
        assertTrue(openBarcode().findViewById<View>(R.id.tickets_secure_entry_view).isShown)

        // A ticket without a barcode says so in its place.
        state.objects("orders").first().getAsJsonArray("tickets")[0].asJsonObject.getAsJsonObject("delivery").remove("barcode")
        // This second screen opens after the barcode was removed from the first order's first
        // ticket, so the null message shows in place of the secure entry view.
        val message = openBarcode().findViewById<TextView>(R.id.tickets_secure_entry_null_message)
        assertTrue(message.isShown)
        assertEquals(context.getString(R.string.tickets_secure_entry_null_message), message.text.toString())
    }

    @Test
    fun anUnavailableTicketOffersNoBarcode() = with(fixture) {
        val ticket = state.objects("orders").first().getAsJsonArray("tickets")[0].asJsonObject
        // Makes the first order's first ticket not available before the screen loads it.
        ticket.addProperty("render_status", "NOT AVAILABLE")
        // with a past delivery date the ticket is neither delayed nor counting down
        ticket.getAsJsonObject("delivery").addProperty("delivery_date", "2020-01-01T10:00:00Z")
        val activity = openTickets()
        waitUntil("card t1") { fragments(activity).any { it is TmxSingleTicketView && it.view != null && it.model.ticketInfo.mTicketId == "t1" } }
        // GONE rather than hidden, so the barcode area takes no space on the card.
        assertEquals(View.GONE, card(activity, "t1").requireView().findViewById<View>(R.id.tickets_view_barcode_id).visibility)
    }

    @Test
    fun theWalletBindingEndsOnTheSaveUrlItBuilds() = with(fixture) {
        signIn()
        openTickets().finish()
        // The barcode screen's "save to Google Wallet" hands the ticket over before the sign-in page opens.
        TicketGoogleBinding.handler.sendTicketId("t1")
        // The deep link the sign-in page returns to, carrying the ID token.
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("tmtickets://googlebinding/success?token=google-id-token"))
        val activity = Robolectric.buildActivity(EventTicketsView::class.java, back).setup().get()
        var save: Intent? = null
        // Polls until the screen starts an activity for result; its data is the save URL, which
        // names t1, the ticket handed over before the sign-in.
        waitUntil("wallet save page") { save = shadowOf(activity).nextStartedActivityForResult?.intent; save != null }
        assertEquals("https://pay.google.com/gp/v/save/jwt-t1", save!!.dataString)
    }

    @Test
    fun aJumpToAnOrderWithoutTheCachedListShowsItsSeats() = with(fixture) {
        signIn()
        // With no cached list, the jump starts the tickets screen from the application context,
        // and that intent builds the activity.
        TicketsSDKSingleton.jumpToOrderOrEvent(context, "o1", TicketsSDKSingleton.EventIdType.order)
        val activity = Robolectric.buildActivity(EventTicketsView::class.java, shadowOf(context).nextStartedActivity).setup().get()
        waitUntil("ticket cards") { fragments(activity).any { it is TmxSingleTicketView && it.view != null } }
        assertEquals("1", card(activity, "t1").requireView().findViewById<TextView>(R.id.tickets_tv_single_ticket_seat).text.toString())
    }

    @Test
    fun anOrdersTicketsComeToTheCallerWithoutScreen() = with(fixture) {
        signIn()
        var found: List<TmxEventTicketsResponseBody.EventTicket>? = null
        // The listener gets order o1's tickets, t1 to t4, without any screen; a failure callback
        // fails the test.
        EventTicketsManager(context).getOrderTickets(event(), "o1", object : EventTicketsListener {
            override fun onEventTicketsSuccess(tickets: MutableList<TmxEventTicketsResponseBody.EventTicket>) {
                found = tickets
            }

            override fun onEventTicketsFailure(error: String?) = throw AssertionError(error)
        })
        waitUntil("order tickets") { found != null }
        assertEquals(listOf("t1", "t2", "t3", "t4"), found!!.map { it.mTicketId })
    }

    /**
     * Collects the texts of all TextViews under a view, depth first, whether visible or not.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
