/*
 * Wraps event list models as RecyclerView rows of view type 1 and picks the status label to show
 * for an event. mapToEventItemUI wraps each model in order, and clear removes only these rows, so
 * other EventListItemUI kinds stay in the list. bind hands the event to
 * TmxEventListAdapter.ViewHolder. getStatusLabelResources returns a string resource and colour
 * resource pair, or null when no label applies.
 */
package com.dranotix.tickets.transfer

import androidx.recyclerview.widget.RecyclerView
import com.dranotix.tickets.R
import com.dranotix.tickets.eventlist.TmxEventListAdapter
import com.dranotix.tickets.eventlist.TmxEventListModel

internal class EventItemUI (val eventInfo: TmxEventListModel.EventInfo): EventListItemUI
{
    override val viewType = 1

    override fun bind(viewHolder: RecyclerView.ViewHolder, item: EventListItemUI) {
        // Both casts are unchecked. A different holder or item type throws ClassCastException.
        val eventItemUI = viewHolder as TmxEventListAdapter.ViewHolder
        // This binds the item argument, not this instance.
        eventItemUI.bindItems((item as EventItemUI).eventInfo)
    }

    companion object {
        @JvmStatic
        fun mapToEventItemUI(eventInfoList: List<TmxEventListModel.EventInfo>): List<EventListItemUI> {
            val eventList: MutableList<EventListItemUI> = ArrayList()
            for (eventInfo in eventInfoList) {
                eventList.add(EventItemUI(eventInfo))
            }
            return eventList
        }

        @JvmStatic
        fun clear(items: MutableList<EventListItemUI>) {
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the same list.
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next is EventItemUI) {
                    iterator.remove()
                }
            }
        }

        @JvmStatic
        fun getStatusLabelResources(eventInfo: TmxEventListModel.EventInfo, assignFlowEnabled: Boolean = false): StatusLabelResource? {
            val hostOrders = eventInfo.mHostOrders
            val eventStatus = eventInfo.eventStatus
            // The checks run in a fixed order: a past event always wins, then the event status
            // (compared ignoring case), then third-party resale orders, then the assign-flow flag.
            return when {
                eventInfo.mIsPastEvent -> {
                    StatusLabelResource(R.string.tickets_past_event, R.color.tickets_past_event_background)
                }
                eventStatus != null && eventStatus.equals("POSTPONED",true) -> {
                    StatusLabelResource(R.string.tickets_event_status_postponed, R.color.tickets_order_status_background)
                }
                eventStatus != null && eventStatus.equals("CANCELLED",true) -> {
                    StatusLabelResource(R.string.tickets_event_status_canceled, R.color.tickets_tm_red)
                }
                eventStatus != null && eventStatus.equals("RESCHEDULED",true) -> {
                    StatusLabelResource(R.string.tickets_event_status_rescheduled, R.color.tickets_event_status_rescheduled_color)
                }
                else -> {
                    if (eventInfo.mThirdPartyResale && !hostOrders.isNullOrEmpty()) {
                        // For example, two host orders give statusList.size 2, which shows the
                        // "multiple" label whatever their statuses are.
                        val statusList = hostOrders.map { it.mOrderStatus }
                        if (statusList.size > 1) {
                            StatusLabelResource(R.string.tickets_order_status_ticket_multiple, R.color.tickets_order_status_background)
                        } else if (statusList.firstOrNull().equals("CONFIRMED",true)) {
                            StatusLabelResource(R.string.tickets_order_status_confirmed, R.color.tickets_order_status_background)
                        } else if (statusList.firstOrNull().equals("TICKET_NOTIFICATION",true)) {
                            StatusLabelResource(R.string.tickets_order_delayed, R.color.tickets_order_status_background)
                        }
                        else if (assignFlowEnabled) {
                            StatusLabelResource(R.string.tickets_event_status_assign_flow, R.color.tickets_orange)
                        }
                        else null
                    } else {
                        // With no resale orders, a label appears only when the assign flow is
                        // enabled, and null means no label.
                        if (assignFlowEnabled)
                            StatusLabelResource(R.string.tickets_event_status_assign_flow, R.color.tickets_orange)
                        else null
                    }
                }
            }
        }
    }
}
