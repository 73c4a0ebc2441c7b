/*
 * Tests event list rules without a live network. They cover the ordering of upcoming and past
 * events and their local file cache, invite caching and accepted-status tracking in the invites
 * repository, how EventsViewModel maps network error codes to event list states, and the retry
 * action of a repeated error banner. One TmxListDataStorage backs every model here, so events
 * written by one model can be read back by a new one. The viewModel helper wires EventsViewModel
 * with real repositories on the app's network queue; the tests drive its listener callbacks
 * directly instead of sending requests.
 */
package com.dranotix.tickets.eventlist

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.dranotix.tickets.R
import com.dranotix.tickets.TmxConstants
import com.dranotix.tickets.customui.ErrorBannerHelper
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.event_tickets.EventListBusManagerImpl
import com.dranotix.tickets.event_tickets.EventListState
import com.dranotix.tickets.event_tickets.modules.InvitesBusManagerImpl
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.transfer.inapp.acceptticket.data.AcceptTicketRepositoryImpl
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.tickets.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import com.dranotix.tickets.transfer.inapp.acceptticket.remote.AcceptTicketApiImpl
import com.dranotix.tickets.transfer.inapp.common.cache.InvitesCacheImpl
import com.dranotix.tickets.transfer.inapp.common.cache.InvitesLocalStorage
import com.dranotix.tickets.transfer.inapp.common.data.model.InvitesDataModel
import com.dranotix.tickets.transfer.inapp.details.data.repository.EventDetailsRepositoryImpl
import com.dranotix.tickets.transfer.inapp.details.domain.interactors.GetEventDetails
import com.dranotix.tickets.transfer.inapp.details.remote.EventDetailsApi
import com.dranotix.tickets.transfer.inapp.invites.data.InvitesRepositoryImpl
import com.dranotix.tickets.transfer.inapp.invites.data.remote.InvitesRemote
import com.dranotix.tickets.transfer.inapp.invites.domain.interactors.AreInvitesBeingAccepted
import com.dranotix.tickets.transfer.inapp.invites.domain.interactors.GetInvites
import com.dranotix.tickets.transfer.inapp.invites.domain.interactors.RemoveInvite
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingApiImpl
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingRepository
import com.dranotix.tickets.transfer.inapp.polling.accept.AcceptTransferPollingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventListRulesTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Stores TmEvent lists in local files, which is the offline cache the models read back.
     */
    private val storage = TmxListDataStorage(context, TmxEventListResponseBody.TmEvent::class.java)

    /**
     * A null date leaves the event with no EventDate at all, which the sorting test uses for its
     * undated case.
     */
    private fun event(name: String, date: String?, past: Boolean) =
        TmxEventListResponseBody.TmEvent(mName = name, mPastEvent = past,
            mEventDate = date?.let { TmxEventListResponseBody.EventDate(mDateTimeUtc = it) })

    /**
     * Each call builds a new model on the shared storage, so a second model sees what the first
     * one cached.
     */
    private fun model() = TmxEventListModel(context, TmxEventListRepoImpl(context, TmxNetworkRequestQueue.getInstance(context)), false, storage)

    @Test
    fun upcomingEventsComeSoonestFirstThenPastEventsLatestFirst() {
        val model = model()
        // The expected order puts upcoming events first, earliest date first, with the undated
        // upcoming event after the dated ones. Past events follow, newest first.
        model.setEvents(listOf(
            event("past-old", "2001-01-01T10:00:00Z", true), event("late", "2099-05-01T10:00:00Z", false),
            event("undated", null, false), event("past-recent", "2020-01-01T10:00:00Z", true),
            event("soon", "2098-01-01T10:00:00Z", false)
        ))
        assertEquals(listOf("soon", "late", "undated", "past-recent", "past-old"), model.getEventInfoList().map { it.mEventName })
        // the list is kept in the local file and read back when offline
        assertEquals(5, model().loadDataFromCache().size)
    }

    @Test
    fun invitesComeFromTheCacheUntilRefreshedOrExpired() = runBlocking {
        // invitesList is a static list, so it is emptied to keep invites from earlier tests out of
        // the cache.
        InvitesLocalStorage.invitesList.clear()
        var fetches = 0
        // Each fetch returns an invite whose id carries the fetch count, so the id shows which
        // fetch served a call.
        val remote = object : InvitesRemote {
            override suspend fun fetchInvites(): List<InvitesDataModel> {
                fetches++
                return listOf(InvitesDataModel("Bob", null, null, null, "E1", "inv$fetches", null, EventSource.HOST))
            }
        }
        val cache = InvitesCacheImpl()
        val repository = InvitesRepositoryImpl(remote, cache)
        assertEquals("inv1", repository.getInvites(false).single().inviteId)
        // A second call without refresh returns the cached inv1, and the fetch count stays at 1.
        assertEquals("inv1", repository.getInvites(false).single().inviteId)
        assertEquals(1, fetches)
        // Passing true forces a fetch even though the cache is fresh.
        assertEquals("inv2", repository.getInvites(true).single().inviteId)
        // Moving the cache time back 31 seconds makes the next non-forced call fetch again, as
        // inv3 shows.
        cache.setLastCacheTime(System.currentTimeMillis() - 31_000)
        assertEquals("inv3", repository.getInvites(false).single().inviteId)

        assertFalse(repository.areInvitesBeingAccepted())
        // Marking a cached invite LOADING is enough for the repository to report that invites are
        // being accepted.
        cache.updateAcceptedStatus("inv3", InvitesDataModel.AcceptedStatus.LOADING)
        assertTrue(repository.areInvitesBeingAccepted())
    }

    @Test
    fun eventListErrorsMapToExpiredSessionErrorScreenOrBannerWithCachedEvents() {
        // Seeds the cache with one event, so an error can fall back to it.
        storage.storeLatestDataToLocalFile(listOf(event("cached", null, false)), TmxConstants.Events.EVENTLIST_SER_FILENAME)
        val bus = EventListBusManagerImpl()
        val states = mutableListOf<EventListState>()
        // The Unconfined dispatcher runs the collector in the emitting thread, so every state the
        // bus emits is recorded in order.
        CoroutineScope(Dispatchers.Unconfined).launch { bus.state.collect { states.add(it) } }
        val store = ViewModelStore()
        val viewModel = ViewModelProvider(store, EventsViewModel.Factory(viewModel(bus)))[EventsViewModel::class.java]
        // The listener is called directly, so each error code reaches the view model with no
        // request made.
        val listener: TmxNetworkRequestListener = viewModel.networkHelper.mEventsListener

        // Each code takes a different branch: 401 gives the expired-session state, 504 with a text
        // body gives ReportError, and 500 with an alert-messages body gives the failed-events
        // banner.
        listener.onError(401, null)
        listener.onError(504, "timeout")
        listener.onError(500, """{"alert_messages": []}""")
        // Flushes work the view model posted to the main looper before the states are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(EventListState.ShowExpiredSession in states)
        assertTrue(EventListState.ReportError(false, 504, "timeout") in states)
        assertTrue(states.any {
            it is EventListState.DisplayErrorBanner && it.errorType == ErrorBannerHelper.ErrorType.ERROR_BANNER_GET_EVENTS_FAILED && it.statusCode == 500
        })
        // The last EventsLoaded state holds the one cached event as upcoming, so a failed load
        // still shows cached events.
        val loaded = states.filterIsInstance<EventListState.EventsLoaded>().last()
        assertEquals(listOf("cached"), loaded.events.upcomingEvents?.events?.map { it.mEventName })
        // Clearing the store clears the view model, ending its work.
        store.clear()
    }

    @Test
    fun theOkOfARepeatedErrorsBannerRetriesNothing() {
        // The content frame of a plain activity serves as the parent the banner attaches to.
        val parent = Robolectric.buildActivity(Activity::class.java).setup().get().findViewById<FrameLayout>(android.R.id.content)
        var retries = 0
        val failed = ErrorBannerHelper.ErrorType.ERROR_BANNER_GET_EVENTS_FAILED
        // The first banner is made but not shown. The second passes true for the flag the test
        // name ties to a repeated error, and it is shown.
        ErrorBannerHelper.makeErrorBanner(parent, failed, 500, 0, false, { retries++ }, 0)
        ErrorBannerHelper.makeErrorBanner(parent, failed, 500, 0, true, { retries++ }, 0)!!.show(parent)
        shadowOf(Looper.getMainLooper()).idle()

        // Child 0 is the banner that was shown; its button is the OK that the test expects to
        // retry nothing.
        parent.getChildAt(0).findViewById<View>(R.id.tickets_banner_button).performClick()

        assertEquals(0, retries)
    }

    private fun viewModel(bus: EventListBusManagerImpl): EventsViewModel {
        val queue = TmxNetworkRequestQueue.getInstance(context)
        // Every repository shares the app's single request queue, as the production wiring of
        // EventsViewModel expects.
        val invites = InvitesRepositoryImpl(com.dranotix.tickets.transfer.inapp.invites.remote.api.InvitesApi(context, queue), InvitesCacheImpl())
        val acceptRepository = AcceptTicketRepositoryImpl(AcceptTicketApiImpl(context, queue), InvitesCacheImpl())
        val polling = AcceptTransferPollingViewModel(TransferPollingRepository(TransferPollingApiImpl(context, queue)))
        return EventsViewModel(
            model(), storage, bus, InvitesBusManagerImpl(),
            EventsViewModel.InteractorParams(
                GetInvites(invites), RemoveInvite(invites), AreInvitesBeingAccepted(invites),
                GetEventDetails(EventDetailsRepositoryImpl(EventDetailsApi(context, queue))),
                AcceptTicket(acceptRepository, polling)
            ),
            SubscribeAcceptTicket(acceptRepository), ConfigManager.getInstance(context)
        )
    }
}
