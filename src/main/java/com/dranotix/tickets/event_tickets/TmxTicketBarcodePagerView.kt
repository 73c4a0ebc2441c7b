/*
 * Hosts a ViewPager of barcode pages as child fragments, one per ticket read from a cached list
 * whose name comes in the arguments. On view creation it selects the requested ticket and tells
 * the hosting activity which background to show; every later page change does the same. While the
 * view exists, a local broadcast carrying a new cache name replaces the list, pushes each new
 * ticket into the page already built for its position, and then refreshes the page count. The
 * ViewPager id is saved with the instance state so restored child pages find the same container
 * again.
 */
package com.dranotix.tickets.event_tickets

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.util.PresenceSdkFileUtils

/**
 * The barcode tab of the ticket access screen: one barcode page per available ticket. Each page
 * change tells the screen which background to show; refreshed tickets reach the pages already
 * shown.
 */
class TmxTicketBarcodePagerView : Fragment(),
    TmxTicketBarcodePagerContract.View,
    TmxTicketAccessPagerView.PagerFragment {

    /**
     * Built in code in onCreateView and reached by the containing screen through PagerFragment;
     * reading it before onCreateView throws, as for any unset lateinit property.
     */
    override lateinit var viewPager: ViewPager
        private set

    /**
     * Read by the adapter's count and item lookups and by notifyBackground, so replacing it
     * changes what new pages and backgrounds use.
     */
    private var tickets: List<EventTicket> = emptyList()
    /**
     * FragmentStatePagerAdapter adds its pages to the container with this id, so it must stay the
     * same when the view is recreated.
     */
    private var pagerId = View.NO_ID
    /**
     * Lazy so that one adapter, bound to the child fragment manager, serves every view this
     * fragment instance creates.
     */
    private val adapter by lazy { BarcodePager(childFragmentManager) }

    override val currentPagerIndexPosition: Int
        get() = viewPager.currentItem

    /**
     * Registered only between onViewCreated and onDestroyView; a broadcast lacking the bundle or
     * the cache name is ignored.
     */
    private val ticketsUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.getBundleExtra(TmxTicketAccessPagerView.BUNDLE_EXTRAS)?.getString(EVENT_TICKETS)?.let {
                updateTickets(PresenceSdkFileUtils.retrieveTicketList(context, it))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cache name defaults to an empty string when the argument is missing.
        tickets = PresenceSdkFileUtils.retrieveTicketList(requireContext(), requireArguments().getString(EVENT_TICKETS, ""))
        // A fragment instance whose view is rebuilt keeps its first id; a saved NO_ID is filtered
        // out so a new id is generated instead.
        if (pagerId == View.NO_ID) {
            pagerId = savedInstanceState?.getInt(PAGER_ID, View.NO_ID)?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        }
        viewPager = ViewPager(requireContext()).apply { id = pagerId }
        return viewPager
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(PAGER_ID, pagerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be set before setCurrentItem, or there are no pages to select.
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                notifyBackground(position)
            }
        })
        // Clamped to the list: with 5 tickets a requested 9 becomes 4, and -2 becomes 0; with no
        // tickets the range is 0..0, so 0.
        val position = requireArguments().getInt(TICKET_POSITION).coerceIn(0, maxOf(tickets.size - 1, 0))
        viewPager.setCurrentItem(position, false)
        // The page listener reports only changes of page, so the first ticket's background is sent
        // here directly.
        notifyBackground(position)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            ticketsUpdateReceiver, IntentFilter(TmxTicketAccessPagerView.ACTION_UPDATE_AVAILABLE_TICKETS)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(ticketsUpdateReceiver)
    }

    private fun updateTickets(updated: List<EventTicket>) {
        tickets = updated
        // Keys are page positions; a shown page whose position is past the end of the new list
        // gets no update.
        for (i in 0 until adapter.pages.size()) {
            updated.getOrNull(adapter.pages.keyAt(i))?.let { adapter.pages.valueAt(i).updateTickets(it) }
        }
        // The adapter keeps its default item positions, so existing pages stay and are updated in
        // place above; this call only lets the pager take the new count.
        adapter.notifyDataSetChanged()
    }

    private fun notifyBackground(position: Int) {
        val ticket = tickets.getOrNull(position) ?: return
        // A null or empty colour becomes -1, the value the listener contract reads as no VIP
        // colour.
        val vipColor = if (ticket.vipColor.isNullOrEmpty()) NO_VIP_COLOR else ticket.getVipColor()
        (activity as? TmxTicketBarcodePagerContract.BackgroundChangeListener)
            ?.onBackgroundChanged(ticket.mEventImageLink.orEmpty(), vipColor, position)
    }

    /**
     * Only the current page is resumed; the others stay started.
     */
    private inner class BarcodePager(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The pages currently created, keyed by position, so ticket updates can reach them; filled
         * in instantiateItem and cleared in destroyItem.
         */
        val pages = SparseArray<TmxTicketBarcodeView>()

        override fun getCount() = tickets.size

        override fun getItem(position: Int): Fragment =
            TmxTicketBarcodeView.newInstance(Bundle().apply { putSerializable(TICKET_INFO, tickets[position]) })

        /**
         * The superclass may hand back a restored fragment rather than a new one, and both are
         * recorded; the cast assumes every page is a TmxTicketBarcodeView.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { pages.put(position, it as TmxTicketBarcodeView) }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            pages.remove(position)
            super.destroyItem(container, position, obj)
        }
    }

    companion object {
        private const val EVENT_TICKETS = "event_tickets"
        private const val TICKET_POSITION = "ticket_position"
        private const val TICKET_INFO = "ticket_info_object_key"
        private const val NO_VIP_COLOR = -1
        private const val PAGER_ID = "pager_view_id"

        /**
         * Only the cache name is stored in the arguments; the ticket list itself is read from that
         * cache when the view is created.
         */
        fun newInstance(ticketListCacheName: String, ticketPosition: Int) = TmxTicketBarcodePagerView().apply {
            arguments = Bundle().apply {
                putString(EVENT_TICKETS, ticketListCacheName)
                putInt(TICKET_POSITION, ticketPosition)
            }
        }
    }
}
