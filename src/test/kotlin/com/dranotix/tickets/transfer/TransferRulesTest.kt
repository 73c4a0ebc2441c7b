/*
 * Checks two server rules below the UI: the transfer status that the create and cancel polling
 * view models report for one transfer, and how posted resale tickets map to posted-ticket entries.
 * Each test gets a new fixture and stops its server afterwards. polling is lazy, so the repository
 * and request queue are built only after the fixture has pointed the SDK at this test's server.
 */
package com.dranotix.tickets.transfer

import androidx.lifecycle.LiveData
import com.dranotix.tickets.event_tickets.TicketPostingMapper
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody.TmxPostingItem
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingApiImpl
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingRepository
import com.dranotix.tickets.transfer.inapp.polling.cancel.CancelTransferPollingViewModel
import com.dranotix.tickets.transfer.inapp.polling.create.CreateTransferPollingViewModel
import com.dranotix.tickets.transfer.inapp.polling.response.PollingTransferStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransferRulesTest {
    private val fx = TransferFixture()
    private val polling by lazy { TransferPollingRepository(TransferPollingApiImpl(fx.context, TmxNetworkRequestQueue.getInstance(fx.context))) }

    @After
    fun stop() = fx.server.stop()

    /** The statuses a polling view model posts, in order. */
    private fun <T> LiveData<T>.statuses(status: (T) -> PollingTransferStatus) =
        mutableListOf<PollingTransferStatus>().also { seen -> observeForever { seen += status(it) } }

    @Test
    fun aTransferPollsCompletedWhileItStandsFailedOnceCancelledAndItsCancelCompleted() {
        val transfer = fx.transfer("H1", "t1")
        val key = transfer.get("pollingKey").asString
        val create = CreateTransferPollingViewModel(polling)
        val created = create.response.statuses { it.transferStatus }
        create.startPolling(key, 0, EventSource.HOST)
        // Each poll posts exactly one value, so the list size counts finished polls.
        fx.waitUntil("the poll") { created.size == 1 }

        // The transfer is cancelled through the DELETE route, as another client would do it, and
        // the answer's pollingKey is what the cancel view model polls. When the create view model
        // then polls the original key again, the server reports that transfer as FAILED.
        val cancelKey = fx.call("DELETE", "/transfers/${transfer.get("transferReference").asString}.json").asJsonObject.get("pollingKey").asString
        create.startPolling(key, 0, EventSource.HOST)
        fx.waitUntil("the poll") { created.size == 2 }
        val cancel = CancelTransferPollingViewModel(polling)
        val cancelled = cancel.response.statuses { it.transferStatus }
        cancel.startPolling(cancelKey, 0, EventSource.HOST)
        fx.waitUntil("the poll") { cancelled.size == 1 }
        // The expected order is the first create poll COMPLETED, the second create poll after the
        // cancel FAILED, and then the cancel poll COMPLETED.
        assertEquals(listOf(PollingTransferStatus.COMPLETED, PollingTransferStatus.FAILED, PollingTransferStatus.COMPLETED), created + cancelled)
    }

    @Test
    fun postedTicketsMapToOnePostedTicketUntilThePostingIsCancelled() {
        // A wallet entry is added first so that the posting call that follows has a payout method.
        fx.call("POST", "/member/wallet", """{"type": "VISA", "encrypted_card_number": "xx4242"}""")
        val postingId = fx.call("POST", "/postings/postings",
            """{"event_id": "H1", "ticket_ids": ["t1", "t2"], "ticket_price": {"amount": "80.00", "currency": "USD"}}""")
            .asJsonObject.get("posting_id").asString
        // Reads the postings of event H1 fresh on every call. The TypeToken gives Gson the full
        // List<TmxPostingItem> type so the elements are built as TmxPostingItem, and
        // TicketPostingMapper turns them into posted-ticket entries.
        fun postedTickets() = TicketPostingMapper().map(Gson().fromJson(fx.call("GET", "/postings/postings?event_id=H1"),
            object : TypeToken<List<TmxPostingItem>>() {}.type))

        val posted = postedTickets().single()
        // Two seats posted together become one entry whose seat label spans them: seats 1 and 2 of
        // section 101 give "1-2", and the entry carries the posting id from the POST answer.
        assertEquals(listOf("POSTED", postingId, "1-2", "101"), listOf(posted.mPostingStatus, posted.mPostingId, posted.mSeatLabel, posted.mSectionLabel))
        assertEquals("80.00", posted.mPosting?.getTicketPrice()?.amount)

        fx.call("DELETE", "/postings/postings/$postingId?eventId=H1")
        // Once the posting is deleted, the server lists nothing for H1 and the mapper returns an
        // empty list.
        assertEquals(emptyList<Any>(), postedTickets())
    }
}
