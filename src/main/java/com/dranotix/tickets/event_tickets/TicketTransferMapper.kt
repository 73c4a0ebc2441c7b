/*
 * Converts transfer detail items into event tickets, one per item and in input order. Each ticket
 * combines the event's streaming, source and TMTT flags with the item's transfer, order, section,
 * row and seat fields. A private helper then sets the transfer status text from the item's status.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.TmxEventListModel.EventInfo
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem

class TicketTransferMapper {

    fun map(eventInfo: EventInfo, transferItemList: List<TmxTransferDetailItem>): List<EventTicket> {
        val result: MutableList<EventTicket> = ArrayList()
        for (transferItem in transferItemList) {
            val ticketTransfer = EventTicket()
            ticketTransfer.mTransferDate = transferItem.transferDate
            ticketTransfer.mTransferId = transferItem.transferId
            ticketTransfer.recipient = transferItem.recipient
            ticketTransfer.mStreamingEvent = eventInfo.mStreamingEvent
            ticketTransfer.source = eventInfo.mSource
            ticketTransfer.mUseTmtt = eventInfo.mUseTmtt
            ticketTransfer.mRefOrderId = transferItem.refOrderId
            ticketTransfer.mSectionLabel = transferItem.sectionLabel
            ticketTransfer.mRowLabel = transferItem.rowLabel
            // A non-blank end seat gives a range, for example start 3 and end 6 become "3-6". A
            // null or blank end seat leaves only the start seat.
            if (transferItem.endSeatNumber?.isNotBlank() == true) {
                ticketTransfer.mSeatLabel =
                    transferItem.startSeatNumber.toString() + "-" + transferItem.endSeatNumber
            } else {
                ticketTransfer.mSeatLabel = transferItem.startSeatNumber.toString()
            }
            ticketTransfer.mTransferSentCount = transferItem.ticketCount
            setTransferStatus(ticketTransfer, transferItem)
            result.add(ticketTransfer)
        }
        return result
    }

    private fun setTransferStatus(
        ticketTransfer: EventTicket,
        transferItem: TmxTransferDetailItem
    ) {
        // Only the exact lowercase "complete" and "pending" are matched. Any other status leaves
        // mTransferStatus as EventTicket() set it.
        if ("complete" == transferItem.status) {
            ticketTransfer.mTransferStatus = "TRANSFER COMPLETE"
        }
        if ("pending" == transferItem.status) {
            ticketTransfer.mTransferStatus = "TRANSFER PENDING"
        }
    }
}
