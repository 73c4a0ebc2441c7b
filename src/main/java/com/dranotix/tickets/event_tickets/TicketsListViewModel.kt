/*
 * Keeps the event chosen on the tickets list in eventInfo, which stays null until selectEventInfo
 * runs. Factory ignores the requested class and returns the one instance it wraps, so every
 * provider shares it.
 */
package com.dranotix.tickets.event_tickets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranotix.tickets.eventlist.TmxEventListModel

internal class TicketsListViewModel : ViewModel() {

    var eventInfo: TmxEventListModel.EventInfo? = null

    fun selectEventInfo(eventInfo: TmxEventListModel.EventInfo) {
        this.eventInfo = eventInfo
    }

    class Factory(private val viewModel: TicketsListViewModel) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return viewModel as T
        }
    }
}
