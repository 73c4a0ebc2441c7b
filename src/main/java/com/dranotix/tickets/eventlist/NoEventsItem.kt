/*
 * Empty-state row of the event list with view type 2; binding ignores the item and fills the
 * adapter's no-events holder.
 */
package com.dranotix.tickets.eventlist

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.tickets.transfer.EventListItemUI

@StabilityInferred(parameters = 0)
internal class NoEventsItem : EventListItemUI{
    override val viewType: Int = 2


    override fun bind(viewHolder: RecyclerView.ViewHolder, item: EventListItemUI) {
        // The cast throws ClassCastException if the adapter passes a holder of any other type for
        // this view type.
        val vh = viewHolder as TmxEventListAdapter.NoEventsViewHolder
        vh.bindItems()
    }
}
