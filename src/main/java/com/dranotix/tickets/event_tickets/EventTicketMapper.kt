/*
 * Copies event-level fields from an EventInfo onto each of its tickets and rebuilds the event's
 * resale and transfer counts from the tickets' statuses. map first clears the counts, then for
 * each ticket fills in event data and calls the posting and transfer helpers. Those helpers mutate
 * both the ticket and the shared EventInfo, so the order is reset first, then accumulate.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.network.TmxNetworkUtil

class EventTicketMapper {

    /**
     * Mutates the tickets and eventInfo in place and returns nothing. For example, after a reset,
     * tickets posted POSTED, SOLD and transferred TRANSFER COMPLETE leave mResaleCount 2,
     * mResaleSoldCount 1, mTransferCompleteCount 1 and mTransferCount 1.
     */
    fun map(
        tickets: List<TmxEventTicketsResponseBody.EventTicket>,
        eventInfo: TmxEventListModel.EventInfo,
        eventDescription: String
    ) {
        // reset counts
        resetEventInfoCounts(eventInfo)

        // map tickets
        for (ticket in tickets) {
            ticket.mEventId = eventInfo.mEventId
            // A null or blank ticket name falls back to the event's name; any other name is kept.
            val eventName = ticket.mEventName?: ""
            ticket.mEventName = if(eventName.isBlank()) eventInfo.mEventName else ticket.mEventName
            ticket.mEventDescription = eventDescription
            ticket.mEventImageLink = eventInfo.mEventImageLink
            ticket.mIsPastEvent = eventInfo.mIsPastEvent
            ticket.mArtistId = eventInfo.mArtistId
            ticket.mArtistName = eventInfo.mArtistName
            ticket.mEventDate = eventInfo.mEventDate
            ticket.mVenue = eventInfo.mEventVenue
            ticket.mVenueDetails = eventInfo.mEventVenueDetails
            ticket.mIsF2FExchangeEnabled = eventInfo.mF2FExchangeEnabled
            ticket.mStreamingEvent = eventInfo.mStreamingEvent
            ticket.mPromoterBranding = eventInfo.mPromoterBranding
            ticket.mUseTmtt = eventInfo.mUseTmtt

            // compute counts
            computePostingStatus(eventInfo, ticket)
            computeTransferStatus(eventInfo, ticket)
        }
    }

    private fun computePostingStatus(
        eventInfo: TmxEventListModel.EventInfo,
        ticket: TmxEventTicketsResponseBody.EventTicket
    ) {
        // Any other posting status leaves both the ticket and the event counts unchanged.
        when (ticket.mPostingStatus) {
            "POSTED", "PENDING POSTED" -> {
                ticket.mResaleListedCount = 1
                eventInfo.mResaleCount++
            }
            "SOLD" -> {
                // A sold ticket counts toward both the sold total and the overall resale total.
                ticket.mResaleSoldCount = 1
                eventInfo.mResaleSoldCount++
                eventInfo.mResaleCount++
            }
        }
    }

    private fun computeTransferStatus(
        eventInfo: TmxEventListModel.EventInfo,
        ticket: TmxEventTicketsResponseBody.EventTicket
    ) {
        when (ticket.mTransferStatus) {
            "TRANSFER PENDING" -> {
                // Pending transfers add the ticket's own sent count rather than one, so a ticket
                // with mTransferSentCount 2 raises both totals by 2.
                eventInfo.mTransferCount += ticket.mTransferSentCount
                eventInfo.mTransferSentCount += ticket.mTransferSentCount
            }
            "TRANSFER COMPLETE" -> {
                // Completed transfers count one per ticket.
                ticket.mTransferClaimedCount = 1
                eventInfo.mTransferCompleteCount++
                eventInfo.mTransferCount++
            }
        }
    }

    private fun resetEventInfoCounts(eventInfo: TmxEventListModel.EventInfo) {
        // When the device is not connected the counts are kept, so the increments in map add onto
        // the previous totals.
        if (TmxNetworkUtil.isDeviceConnected()) {
            eventInfo.mResaleCount = 0
            eventInfo.mResaleSoldCount = 0
            eventInfo.mTransferCount = 0
            eventInfo.mTransferCompleteCount = 0
            eventInfo.mTransferSentCount = 0
        }
    }
}
