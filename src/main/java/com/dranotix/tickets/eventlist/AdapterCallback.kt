/*
 * Calling it asks the held view to refresh the event list with false.
 */
package com.dranotix.tickets.eventlist

/**
 * Lets the list's rows ask their page for a new load of the event list.
 */
internal class AdapterCallback(private val view: TmxEventListView) : () -> Unit {

    override fun invoke() {
        view.refreshEventList(false)
    }
}
