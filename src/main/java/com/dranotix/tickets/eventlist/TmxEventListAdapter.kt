/*
 * All rows live in one mutable list of EventListItemUI, and each item reports its own view type
 * and binds itself into the holder made for it. Invite rows are kept at the top. swapInviteList
 * replaces only them, while swapList and setNoEventsState replace only the event and no-events
 * rows behind them. Single invite rows are found by equality and updated or removed with item
 * notifications. Every other change redraws the whole list.
 */
package com.dranotix.tickets.eventlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.tickets.R
import com.dranotix.tickets.transfer.EventItemUI
import com.dranotix.tickets.transfer.EventListItemUI
import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.InviteItem
import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.InviteViewCallback
import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.InvitesViewHolder
import com.dranotix.tickets.util.DateUtil

/**
 * Rows of one event list page: the member's invites first, then the events, or the no-events row.
 */
class TmxEventListAdapter internal constructor(
    eventInfos: List<TmxEventListModel.EventInfo>,
    private val listener: TmxEventListView.OnListFragmentInteractionListener,
    private val adapterCallback: AdapterCallback,
    private val inviteCallback: InviteViewCallback,
    private val assignFlowEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts with event rows only; invites arrive through swapInviteList.
     */
    private val items: MutableList<EventListItemUI> = EventItemUI.mapToEventItemUI(eventInfos).toMutableList()

    fun swapList(eventInfos: List<TmxEventListModel.EventInfo>) {
        clearEventRows()
        // New event rows go after the invites, which clearEventRows left in place.
        items.addAll(EventItemUI.mapToEventItemUI(eventInfos))
        notifyDataSetChanged()
    }

    fun setNoEventsState() {
        clearEventRows()
        // clearEventRows removes any earlier no-events row, so exactly one is present.
        items.add(NoEventsItem())
        notifyDataSetChanged()
    }

    internal fun swapInviteList(invites: List<InviteItem>) {
        items.removeAll { it is InviteItem }
        // Example: 2 invites and 3 events, then a swap to 1 invite, gives 1 invite row followed by
        // the 3 event rows.
        items.addAll(0, invites)
        notifyDataSetChanged()
    }

    internal fun getInviteAtPosition(inviteId: String): InviteItem? =
        items.firstOrNull { it is InviteItem && it.inviteId == inviteId } as InviteItem?

    internal fun updateInviteStatus(invite: InviteItem) {
        // indexOf compares with equals; an item not in the list gives -1 and nothing is redrawn.
        val position = items.indexOf(invite)
        if (position >= 0) notifyItemChanged(position)
    }

    internal fun removeInvite(invite: InviteItem) {
        val position = items.indexOf(invite)
        if (position >= 0) {
            // The row is removed before the notification, so the adapter already reports one row
            // fewer.
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    private fun clearEventRows() {
        EventItemUI.clear(items)
        items.removeAll { it is NoEventsItem }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than the two constants gets an event row.
        return when (viewType) {
            VIEW_TYPE_INVITE -> InvitesViewHolder(
                inflater.inflate(R.layout.tickets_invite_list_item, parent, false), inviteCallback
            )
            VIEW_TYPE_NO_EVENTS -> NoEventsViewHolder(
                inflater.inflate(R.layout.tickets_no_events_item, parent, false)
            )
            else -> ViewHolder(inflater.inflate(R.layout.tickets_event_list_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item binds itself, passing itself along with the holder.
        items[position].bind(holder, items[position])
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.tickets_tv_event_title)
        private val date: TextView = view.findViewById(R.id.tickets_tv_event_date)
        private val venue: TextView = view.findViewById(R.id.tickets_tv_event_venue)
        private val ticketCount: TextView = view.findViewById(R.id.tickets_tv_event_tickets_sent)
        private val status: TextView = view.findViewById(R.id.tickets_tv_event_status)

        fun bindItems(eventInfo: TmxEventListModel.EventInfo) {
            val context = itemView.context
            name.text = eventInfo.mEventName
            date.text = DateUtil.getFormattedDate(context, eventInfo.mEventDate)
            venue.text = eventInfo.mEventVenue
            // The count picks the plural form and fills it in, e.g. 1 gives the singular text.
            ticketCount.text = context.resources.getQuantityString(
                R.plurals.tickets_event_tickets, eventInfo.mTicketCount, eventInfo.mTicketCount
            )
            val label = EventItemUI.getStatusLabelResources(eventInfo, assignFlowEnabled)
            // Visibility is set on every bind because holders are reused; otherwise a label hidden
            // for an earlier row would stay hidden.
            status.visibility = if (label == null) View.GONE else View.VISIBLE
            label?.let {
                status.setText(it.textRes)
                status.setBackgroundColor(ContextCompat.getColor(context, it.colorRes))
            }
            itemView.setOnClickListener { listener.onListFragmentInteraction(eventInfo) }
        }
    }

    /**
     * The row shown when the page has no events; tapping it loads the list again.
     */
    inner class NoEventsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindItems() {
            itemView.setOnClickListener { adapterCallback() }
        }
    }

    /**
     * These must match the viewType of invite and no-events items; any other value falls to the
     * event row.
     */
    private companion object {
        const val VIEW_TYPE_INVITE = 0
        const val VIEW_TYPE_NO_EVENTS = 2
    }
}
