/*
 * Shows every added value of an event's tickets as pages of a plain ViewPager, with no fragments
 * per page. The ticket list is read once from a cache named in the arguments, flattened into one
 * voucher list, and fixed for the life of the view. Each page is a vertical layout with the
 * voucher label and, when the voucher has a barcode, a SecureEntryView under it.
 */
package com.dranotix.tickets.event_tickets

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dranotix.presence.SecureEntryView
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket.AddedValue
import com.dranotix.tickets.util.PresenceSdkFileUtils

/**
 * The vouchers tab of the ticket access screen: one page per added value of the tickets (parking,
 * food...), its label over its barcode.
 */
class TmxVoucherPagerView : Fragment(), TmxTicketAccessPagerView.PagerFragment {

    /**
     * Exposed to the containing screen through PagerFragment; set only in onCreateView.
     */
    override lateinit var viewPager: ViewPager
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val tickets = PresenceSdkFileUtils.retrieveTicketList(requireContext(), requireArguments().getString(EVENT_TICKETS, ""))
        // Vouchers keep ticket order, and a ticket with null added values adds none: tickets with
        // 1, none and 2 vouchers give 3 pages.
        val vouchers = tickets.flatMap { it.addedValues.orEmpty() }
        viewPager = ViewPager(requireContext()).apply {
            // A new id is generated each time the view is created.
            id = View.generateViewId()
            adapter = VoucherPager(vouchers)
        }
        return viewPager
    }

    private class VoucherPager(private val vouchers: List<AddedValue>) : PagerAdapter() {

        override fun getCount() = vouchers.size

        /**
         * Each page's own view serves as its key object, which destroyItem relies on when it casts
         * the object back to a View.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val voucher = vouchers[position]
            val page = LinearLayout(container.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(TextView(context).apply { text = voucher.label })
                // A missing or empty barcode leaves the page with only its label.
                voucher.barcode?.takeIf { it.isNotEmpty() }?.let { barcode ->
                    addView(SecureEntryView(context).apply {
                        setPdf417Subtitle(voucher.type)
                        setToken(barcode, false)
                    })
                }
            }
            // The page must be added to the container here, since this adapter manages views
            // itself.
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        private const val EVENT_TICKETS = "event_tickets"

        fun newInstance(voucherListCacheName: String) = TmxVoucherPagerView().apply {
            arguments = Bundle().apply { putString(EVENT_TICKETS, voucherListCacheName) }
        }
    }
}
