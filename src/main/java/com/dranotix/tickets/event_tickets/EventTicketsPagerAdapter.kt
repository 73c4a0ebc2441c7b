/*
 * Supplies a two-page ViewPager2 adapter, where page 0 shows the ticket list view and page 1 shows
 * the add-ons view.
 */
package com.dranotix.tickets.event_tickets

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class EventTicketsPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 2

    /**
     * Any position other than 1 falls back to a new list view, so a position outside the two pages
     * still gets a fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> EventTicketsListView()
            1 -> EventTicketsAddOnsView()
            else -> EventTicketsListView()
        }
    }
}
