/*
 * Contract for event list rows: a view type plus binding into a holder.
 */
package com.dranotix.tickets.transfer

import androidx.recyclerview.widget.RecyclerView

internal interface EventListItemUI {
    val viewType: Int

    fun bind(viewHolder: RecyclerView.ViewHolder, item: EventListItemUI)
}
