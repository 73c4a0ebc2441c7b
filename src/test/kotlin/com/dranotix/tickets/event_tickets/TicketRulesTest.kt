/*
 * Checks ticket rules that need no screen: the sort order of tickets, how the pager model groups
 * them by order, the overlay state each ticket status maps to, seat label suppression and seat
 * text, and how voided host orders fold into the ticket list. Each test builds tickets through the
 * ticket helper, which fills default labels and then applies a block of field changes. The fixture
 * starts a stub tickets server and points the SDK globals at it. tearDown closes it after every
 * test, so queued analytics are dropped and the server stops.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.HostVoidedOrder
import com.dranotix.tickets.event_tickets.TmxSingleTicketPresenter.ThirdPartyOrderState
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.UserInfoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the application context and files directory that the models and managers
 * take.
 */
@RunWith(RobolectricTestRunner::class)
class TicketRulesTest {

    /**
     * JUnit makes a new instance for every test, so each test gets its own fixture and its own
     * server.
     */
    private val fixture = TicketsFixture()

    /**
     * Runs after every test, including failing ones, so no server outlives its test.
     */
    @After
    fun tearDown() = fixture.close()

    /**
     * Defaults are section "101", row "A", seat "1". init runs last, so a test can override any
     * default, including setting a label to null.
     */
    private fun ticket(id: String, section: String? = "101", row: String? = "A", seat: String? = "1", init: EventTicket.() -> Unit = {}) =
        EventTicket().apply {
            mTicketId = id
            mSectionLabel = section
            mRowLabel = row
            mSeatLabel = seat
            init()
        }

    @Test
    fun ticketsSortByStateThenSectionRowSeatAndGroupByOrder() {
        // The list starts out of order on purpose. Plain tickets come first, by section then row:
        // A1 row A, A1 row B, B9, B10. B9 sorts before B10 only because 9 and 10 compare as
        // numbers; as text, B10 would come first. The sent, sold and voided tickets follow in that
        // order.
        val tickets = listOf(
            ticket("sold") { mPostingStatus = "SOLD" },
            ticket("b10", section = "B10"),
            ticket("sentAndListed") { mTransferStatus = "TRANSFER PENDING"; mPostingStatus = "POSTED" },
            ticket("b9", section = "B9"),
            ticket("a-row-b", section = "A1", row = "B"),
            ticket("a-row-a", section = "A1", row = "A"),
            ticket("void") { isVoidedOrder = true },
        )
        // A ticket both sent and listed counts as sent; numbers in a section sort as numbers.
        assertEquals(listOf("a-row-a", "a-row-b", "b9", "b10", "sentAndListed", "sold", "void"), tickets.sort().map { it.mTicketId })

        // Only the context matters to this test; setEventTicketList is what fills hasTicketActions
        // and orderDataList.
        val model = TmxTicketsPagerModel(fixture.context, null, false)
        // Ticket 4 carries the only action and has no order id, so it sets hasTicketActions
        // without appearing in any group.
        model.setEventTicketList(listOf(
            ticket("1") { mOrderId = "o2" }, ticket("2") { mOrderId = "o1" }, ticket("3") { mOrderId = "o2" },
            ticket("4") { mTicketActions = listOf(TmxEventTicketsResponseBody.TicketAction()) }
        ))
        // A ticket with more actions gives the pager its more-options button.
        assertEquals(true, model.hasTicketActions)
        // Without host orders the tickets group by their own order id, in first-seen order; no order id, no group.
        assertEquals(listOf("o2" to listOf("1", "3"), "o1" to listOf("2")),
            model.orderDataList.map { it.order?.orderId to it.tickets.map { t -> t.mTicketId } })
    }

    @Test
    fun eachTicketStateGetsItsOverlay() {
        // Builds a single-ticket model around one ticket and returns its overlayState, so each
        // assertion below checks one status field in isolation.
        fun overlay(init: EventTicket.() -> Unit) =
            TmxSingleTicketModel(fixture.context.filesDir, null, 0, false, ticket("t", init = init), UserInfoManager.getInstance(fixture.context))
                .overlayState
        // A ticket with no transfer, posting, resale or void status gets no overlay.
        assertEquals(null, overlay { })
        assertEquals(ThirdPartyOrderState.SENT, overlay { mTransferStatus = "TRANSFER PENDING" })
        assertEquals(ThirdPartyOrderState.COMPLETED, overlay { mTransferStatus = "TRANSFER COMPLETE" })
        // A pending posting shows as POSTED, while a sold posting shows as COMPLETED, the same
        // overlay as a completed transfer.
        assertEquals(ThirdPartyOrderState.POSTED, overlay { mPostingStatus = "PENDING POSTED" })
        assertEquals(ThirdPartyOrderState.COMPLETED, overlay { mPostingStatus = "SOLD" })
        assertEquals(ThirdPartyOrderState.ERROR, overlay { isVoidedOrder = true })
        // A third-party resale is judged by its order status instead of its transfer or posting
        // status.
        assertEquals(ThirdPartyOrderState.THIRD_PARTY_CONFIRMED, overlay { mThirdPartyResale = true; mOrderStatus = "CONFIRMED" })
        // A third-party notification of a ticket coming by UPS is delayed; a voided resale is an error.
        assertEquals(ThirdPartyOrderState.THIRD_PARTY_DELAYED, overlay {
            mThirdPartyResale = true; mOrderStatus = "TICKET_NOTIFICATION"; mDelivery = TmxEventTicketsResponseBody.Delivery(mType = "UPS")
        })
        // Voiding wins over the resale state: the same resale flag with a void gives ERROR, not a
        // third-party state.
        assertEquals(ThirdPartyOrderState.ERROR, overlay { mThirdPartyResale = true; isVoidedOrder = true })
    }

    @Test
    fun suppressedAndGeneralAdmissionLabelsAreHidden() {
        // The display values are used as the column values. The default titles are used when the
        // ticket carries no override.
        val labels = object : SeatSupressionLabels {
            override val generalAdmission = "GA"
            override val displaySectionLabel = "101"
            override val displayRowLabel = "A"
            override val displaySeatLabel = "1"
            override val defaultSectionLabel = "SEC"
            override val defaultRowLabel = "ROW"
            override val defaultSeatLabel = "SEAT"
        }
        val config = ConfigManager.getInstance(fixture.context)
        // The manager is called like a function and returns the section, row and seat columns plus
        // the specialCase flags.
        fun suppression(init: EventTicket.() -> Unit) = SeatSupressionManager(config, ticket("t", init = init), labels)()

        val plain = suppression { }
        assertEquals(listOf("SEC" to "101", "ROW" to "A", "SEAT" to "1"),
            listOf(plain.section, plain.row, plain.seat).map { it.title to it.value })
        // An override renames a column; a suppressed one is left blank, keeping its place.
        val overridden = suppression {
            mSectionLabelOverride = EventTicket.SuppressedLabel(mSuppressed = false, mValue = "ZONE")
            mRowLabelOverride = EventTicket.SuppressedLabel(mSuppressed = true)
        }
        assertEquals("ZONE" to "101", overridden.section.title to overridden.section.value)
        assertEquals("" to "", overridden.row.title to overridden.row.value)
        // A general admission Microflex seat shows the side banner instead of row and seat.
        val ga = suppression { mSeatType = "GA"; source = EventSource.MICROFLEX }
        assertEquals(true, ga.specialCase.showGASideBanner)
        assertEquals(listOf("", ""), listOf(ga.row.value, ga.seat.value))
        // seatInfo is built with a null files directory and user manager, so it needs neither. A
        // GA seat type gives "-" as its seat text.
        assertEquals("-", TmxSingleTicketModel(null, null, 0, false, ticket("t") { mSeatType = "GA" }, null).seatInfo)
        // A RANGE seat of quantity 3 running from 5 through 7 gives "from-thru", that is "5-7".
        assertEquals("5-7", TmxSingleTicketModel(null, null, 0, false, ticket("t") {
            mSeatType = "RANGE"; mThirdPartySeatQty = 3; mThirdPartySeatFrom = "5"; mThirdPartySeatThru = "7"
        }, null).seatInfo)
    }

    @Test
    fun voidedOrdersBecomeOneFirstTicket() {
        val event = fixture.eventInfo()
        // One real ticket plus two voided host orders: the adder should merge both orders into a
        // single voided ticket.
        val body = TmxEventTicketsResponseBody(
            tickets = mutableListOf(ticket("t1")),
            voidedOrders = mutableListOf(HostVoidedOrder(mOrderId = "cop-order-1"), HostVoidedOrder(mOrderId = "cop-order-2"))
        )
        HostVoidedOrderAdder(event, VoidTicketMapper()).setupTicketAsVoidedOrderIfNeeded(body)

        // The voided ticket carries both order ids and the event's id, so one ticket stands for
        // every voided order of the event.
        val voided = body.tickets!!.first()
        assertEquals(true, voided.isVoidedOrder)
        assertEquals(listOf("cop-order-1", "cop-order-2"), voided.voidedOrderIds)
        assertEquals(event.mEventId, voided.mEventId)
        assertEquals(EventTicketStatus.VOIDED, voided.getStatus())
        // The new ticket has no ticket id and is inserted before t1, so the list grows from one
        // ticket to two.
        assertEquals(listOf(null, "t1"), body.tickets!!.map { it.mTicketId })
    }
}
