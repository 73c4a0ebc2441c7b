/*
 * Turns loaded events into the tab counters and the list or empty state that one event list screen
 * shows, and relays screen requests onto two shared buses. The init block reads only EventsLoaded
 * from the events bus and posts its derived states back onto that same bus. The three public
 * methods each post one request or event from viewModelScope. Collection and posting end when the
 * view model is cleared.
 */
package com.dranotix.tickets.eventlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.tickets.event_tickets.EventListBusManager
import com.dranotix.tickets.event_tickets.EventListState
import com.dranotix.tickets.event_tickets.EventListState.EventTabCounters
import com.dranotix.tickets.event_tickets.EventListState.EventsLoaded
import com.dranotix.tickets.event_tickets.EventListState.ForceEventsRefresh
import com.dranotix.tickets.event_tickets.EventListState.NoPastEvents
import com.dranotix.tickets.event_tickets.EventListState.NoUpcomingEvents
import com.dranotix.tickets.event_tickets.EventListState.PastEvents
import com.dranotix.tickets.event_tickets.EventListState.RefreshEventsList
import com.dranotix.tickets.event_tickets.EventListState.UpcomingEvents
import com.dranotix.tickets.event_tickets.EventRefreshParams
import com.dranotix.tickets.event_tickets.EventsScreenType
import com.dranotix.tickets.event_tickets.EventsScreenType.PAST
import com.dranotix.tickets.event_tickets.EventsScreenType.UPCOMING
import com.dranotix.tickets.event_tickets.modules.InvitesBusManager
import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState
import com.dranotix.tickets.transfer.inapp.invites.ui.InvitesEvents
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/**
 * View model for an event list screen; splits loaded events into upcoming and past lists.
 */
internal class TmxEventListViewModel constructor(
    private val eventsBusManager: EventListBusManager,
    private val invitesBusManager: InvitesBusManager,
    private val screenType: EventsScreenType
) : ViewModel() {

    /**
     * Hands back the prebuilt instance for any requested class, so the view model is built outside
     * the provider with its buses and screen type.
     */
    class Factory(private val viewModel: TmxEventListViewModel) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked, so the class the caller asks for is not verified here.
            return viewModel as T
        }
    }

    // The event list state holder
    internal val state: SharedFlow<EventListState> = eventsBusManager.state
    /**
     * Exposes the invite bus states to the screen as they are, with no filtering or mapping.
     */
    internal val invites: SharedFlow<InvitesState> = invitesBusManager.states

    /* Observers */
    init {
        // Runs for the whole life of the view model and stops when viewModelScope is cancelled on
        // clear.
        viewModelScope.launch {
            // collectLatest cancels handling of a loaded list still in progress when a newer one
            // arrives. Only EventsLoaded is acted on here, so the counters and lists that the
            // pages post meanwhile do not cancel it.
            state.filterIsInstance<EventsLoaded>().collectLatest { state ->
                if (state is EventsLoaded) {
                    // A missing list counts as zero; for example, three upcoming events and a null
                    // past list post EventTabCounters(3, 0).
                    val upcomingEventsCount = state.events.upcomingEvents?.events?.size ?: 0
                    val pastEventsCount = state.events.pastEvents?.events?.size ?: 0
                    eventsBusManager.setState(EventTabCounters(upcomingEventsCount, pastEventsCount))

                    // At most one of the two branches below runs; for any other screen type only
                    // the counters are posted.
                    if (screenType == UPCOMING) {
                        val upcomingEvents = state.events.upcomingEvents?.events
                        // A null list and an empty list both post NoUpcomingEvents rather than an
                        // empty UpcomingEvents.
                        if (upcomingEvents.isNullOrEmpty()) {
                            eventsBusManager.setState(NoUpcomingEvents)
                        } else {
                            eventsBusManager.setState(UpcomingEvents(upcomingEvents))
                        }
                    }
                    if (screenType == PAST) {
                        val pastEvents = state.events.pastEvents?.events
                        if (pastEvents.isNullOrEmpty()) {
                            eventsBusManager.setState(NoPastEvents)
                        } else {
                            eventsBusManager.setState(PastEvents(pastEvents))
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the request onto the shared events bus, where other listeners can act on it, and posts
     * nothing once the view model is cleared.
     */
    fun forceEventsRefresh(params: EventRefreshParams) {
        viewModelScope.launch {
            eventsBusManager.setState(ForceEventsRefresh(params))
        }
    }

    fun refreshEventsList(params: EventRefreshParams) {
        viewModelScope.launch {
            eventsBusManager.setState(RefreshEventsList(params))
        }
    }

    /**
     * Forwards the screen's invite event to the invites bus from viewModelScope.
     */
    fun dispatchInviteEvent(event: InvitesEvents) {
        viewModelScope.launch {
            invitesBusManager.dispatchEvent(event)
        }
    }
}
