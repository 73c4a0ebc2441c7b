/*
 * Turns resale posting items into event tickets, giving one ticket per posting that has tickets
 * and is not AVAILABLE. Each ticket is built from the posting's first ticket. Postings with more
 * than one ticket get a seat range from the first to the last seat, and only they carry over
 * transfer, barcode and render details.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.Delivery
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody.TmxPostingItem

class TicketPostingMapper {

    fun map(postingItemList: List<TmxPostingItem>): List<EventTicket> {
        val postingResult = ArrayList<EventTicket>()

        for (ticketInfo in postingItemList) {
            val ticketCollection = ticketInfo.tickets
            // A null or empty ticket list produces no ticket for that posting.
            if (ticketCollection.isNullOrEmpty()) {
                continue
            }

            val ticketZero = ticketCollection.first()

            // The constant sits first, so a null status simply fails the match instead of skipping
            // the posting.
            if ("AVAILABLE" == ticketZero.postingStatus) {
                continue
            }

            // Uses the first ticket's own posting id, falling back to the posting item's id.
            val nFacePostingId = if (ticketZero.postingId != null) {
                ticketZero.postingId
            } else {
                ticketInfo.postingId
            }

            val mPostingDetail = TmxPostingItem(ticketInfo)
            // For tickets in seats 5, 6 and 8, mSeatLabel becomes "5-8". A single ticket keeps its
            // own seat label.
            val eventTicket = EventTicket(
                mTicketId = ticketZero.ticketId,
                mSectionLabel = ticketZero.sectionLabel,
                mRowLabel = ticketZero.rowLabel,
                ticketTypeString = ticketZero.ticketType,
                mTransferStatus = if (ticketCollection.size > 1) ticketZero.transferStatus else null,
                mPostingStatus = if (ticketZero.postingStatus != "NOT AVAILABLE") {
                    // Any other status, including null, passes through unchanged; only "NOT
                    // AVAILABLE" is reported as "POSTED".
                    ticketZero.postingStatus
                } else {
                    "POSTED"
                },
                mRefOrderId = ticketZero.orderId,
                mSeatPostingId = ticketZero.seatPostingId,
                mPostingId = nFacePostingId,
                mPosting = mPostingDetail,
                mDelivery = Delivery(
                    mBarcode = if (ticketCollection.size > 1) ticketZero.barcode else null,
                    mBarcodeUrl = if (ticketCollection.size > 1) ticketZero.barcodeUrl else null
                ),
                mRenderStatus = if (ticketCollection.size > 1) ticketZero.renderStatus else null,
                mSeatLabel = if (ticketCollection.size > 1) {
                    "${ticketZero.seatLabel}-${ticketCollection.last().seatLabel}"
                } else {
                    ticketZero.seatLabel
                },
                mTicketPrice = ticketZero.ticketPrice,
                source = ticketZero.mSource
            )
            postingResult.add(eventTicket)
        }

        return postingResult
    }
}
