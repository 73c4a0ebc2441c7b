/*
 * Supplies the event list pages to a ViewPager2. Position 0 holds upcoming events and position 1
 * holds past events, each as its own event list screen. FragmentStateAdapter manages the state of
 * these pages through the given fragment manager and lifecycle.
 */
package com.dranotix.tickets.eventlist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dranotix.tickets.event_tickets.EventsScreenType

class EventsPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount() = 2
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> TmxEventListView.newInstance(EventsScreenType.UPCOMING)
        1 -> TmxEventListView.newInstance(EventsScreenType.PAST)
        else -> EventsFragment()
    }
}
