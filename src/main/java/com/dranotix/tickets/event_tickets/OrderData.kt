package com.dranotix.tickets.event_tickets

import android.os.Parcelable
import com.dranotix.tickets.TicketsModuleDelegate
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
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
    fun toPresenceTickets() = tickets.map { it.copy(mTransfer = null) }
}

/**
 * A copy of the ticket made through its Java serialization (the form the SDK stores tickets in),
 * with the transfer details replaced.
 */
private fun EventTicket.copy(mTransfer: TmxTransferDetailsResponseBody.TmxTransferDetailItem?): EventTicket {
    val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(this) } }.toByteArray()
    return (ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() } as EventTicket)
        .also { it.mTransfer = mTransfer }
}

