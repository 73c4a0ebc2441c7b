package com.dranotix.tickets.event_tickets

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dranotix.tickets.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventTicketsTest {

    private val fixture = TicketsFixture()

    @After
    fun tearDown() = fixture.server.stop()

    private fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }

    @Test
    fun anEventOpensItsTicketsAndEachCardShowsItsSeatAndState() = with(fixture) {
        val activity = Robolectric.buildActivity(EventTicketsView::class.java, eventTicketsIntent()).setup().get()
        fun fragments() = activity.supportFragmentManager.fragments.flatMap { it.all() }
        waitUntil("ticket cards") { fragments().any { it is TmxSingleTicketView } }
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
        assertEquals(expected.size, pager.adapter!!.count)
        expected.forEachIndexed { position, (ticketId, stateView) ->
            pager.setCurrentItem(position, false)
            waitUntil("card $position") { fragments().any { it is TmxSingleTicketView && it.mPresenter.position == position && it.view != null } }
            val card = fragments().filterIsInstance<TmxSingleTicketView>().first { it.mPresenter.position == position }
            assertEquals(ticketId, card.model.ticketInfo.mTicketId)
            assertNotNull("state of card $position", card.requireView().findViewById(stateView))
            if (ticketId != null) {
                val seat = card.requireView().findViewById<TextView>(R.id.tickets_tv_single_ticket_seat).text.toString()
                assertEquals(card.model.ticketInfo.mSeatLabel, seat)
            } else {
                assertEquals("77\n", card.requireView().findViewById<TextView>(stateView).text.toString())
            }
        }
    }
}
