package com.dranotix.tickets.event_tickets

import android.os.Parcelable
import com.dranotix.tickets.TicketsModuleDelegate
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderData(
    val order: Order?,
    val tickets: List<EventTicket>
) : Parcelable {
    /**
     * A null order gives empty strings for both ids and null for the encoded id and position.
     */
    fun toOrderInfo() = TicketsModuleDelegate.OrderInfo(
        order?.orderId ?: "",
        order?.displayOrderId ?: "",
        order?.encodedOrderId,
        order?.latLng
    )

    // Copies every ticket with a single field cleared; all other fields are kept as they are.
    fun toPresenceTickets() = tickets.map { it.copy(mTransferData = null) }
}
