/*
 * Shows one ticket's details as a list inside a dialog. onCreate reads the ticket from the
 * arguments and builds the presenter with a column count chosen from the screen's smallest width;
 * the view then uses that count for its grid. After the view exists, the presenter is given this
 * view and started, and it reports back through displayTicketDetails and the analytics call.
 */
package com.dranotix.tickets.event_tickets.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi

/**
 * The details of one ticket (seat, entry, barcode number, venue, price breakdown, terms...) in a
 * dialog over the ticket card; two columns on large screens.
 */
class TmxTicketDetailsView : DialogFragment(), TmxTicketDetailsContract.View {

    /**
     * Created in onCreate, before onCreateView reads its column count.
     */
    private lateinit var presenter: TmxTicketDetailsPresenter
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the ticket argument is missing, since the result is cast to a non-null type.
        val ticket = requireArguments().getSerializable(TICKET) as TmxEventTicketsResponseBody.EventTicket
        // A smallest width of 600 dp or more gives 2 columns: 360 dp gives 1 and 600 dp gives 2.
        val columnCount = if (resources.configuration.smallestScreenWidthDp >= LARGE_SCREEN_DP) 2 else 1
        presenter = TmxTicketDetailsPresenter(TmxTicketDetailsModel(ticket, columnCount))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.setTitle(R.string.tickets_single_ticket_details_title)
        recyclerView = RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(context, presenter.columnCount)
        }
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached first, then the presenter is started.
        presenter.setView(this)
        presenter.start()
    }

    override fun displayTicketDetails(ticketData: TmxEventTicketsResponseBody.EventTicket) {
        // Each call installs a new adapter, replacing any list shown before.
        recyclerView.adapter = TmxTicketDetailsAdapter(requireContext(), ticketData, resources)
    }

    override fun sendTicketDetailsScreenShownAnalytics(eventID: String) {
        TmxProxyAnalyticsApi.getInstance(requireContext()).trackTicketDetails(eventID)
    }

    companion object {
        const val TAG = "TmxTicketDetailsView"
        /**
         * The same key string the barcode pages use for their ticket argument.
         */
        private const val TICKET = "ticket_info_object_key"
        private const val LARGE_SCREEN_DP = 600

        fun newInstance(ticket: TmxEventTicketsResponseBody.EventTicket) = TmxTicketDetailsView().apply {
            arguments = Bundle().apply { putSerializable(TICKET, ticket) }
        }
    }
}
