/*
 * Adapts one event's ticket list into TmxSingleTicketView cards in a ViewPager. Each card is
 * created with the loading flag current at that moment, and setTicketsLoading pushes later flag
 * changes to the cards already built, which are tracked by position. swapData replaces the list,
 * and because every item reports POSITION_NONE, the notification rebuilds all the cards from the
 * new list.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.TmxEventListModel

/**
 * One ticket card per ticket of the event. New tickets rebuild the cards; a reload that starts or
 * ends reaches the cards already shown.
 */
internal class TmxTicketsPagerAdapter(
    fragmentManager: FragmentManager,
    private var tickets: List<EventTicket>,
    private val eventInfo: TmxEventListModel.EventInfo?,
    private var ticketsLoading: Boolean
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Filled in instantiateItem and emptied in destroyItem, so it holds only the cards that
     * currently exist.
     */
    private val cards = SparseArray<TmxSingleTicketView>()

    override fun getCount(): Int = tickets.size

    override fun getItem(position: Int): Fragment =
        TmxSingleTicketView.newInstance(tickets[position], position, ticketsLoading, eventInfo)

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { cards.put(position, it as TmxSingleTicketView) }

    /**
     * Removed before the superclass destroys the card, so no loading update reaches a card being
     * removed.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        cards.remove(position)
        super.destroyItem(container, position, obj)
    }

    /**
     * Every card is built again for the new tickets.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    /**
     * Must run on the UI thread like any adapter notification; the old cards are discarded and
     * rebuilt from this list.
     */
    fun swapData(tickets: List<EventTicket>) {
        this.tickets = tickets
        notifyDataSetChanged()
    }

    fun setTicketsLoading(isLoading: Boolean, context: Context?) {
        // Stored before the context check so cards created later start with the new flag even when
        // the existing ones are not told.
        ticketsLoading = isLoading
        context ?: return
        for (i in 0 until cards.size()) {
            cards.valueAt(i).onTicketsLoadingChanged(isLoading)
        }
    }
}
