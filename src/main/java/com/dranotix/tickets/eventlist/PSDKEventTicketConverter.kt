package com.dranotix.tickets.eventlist

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody

/**
 * The ticket as the SDK hands it to a host app (see PSDKEventTicket): only the event, seat, order,
 * delivery, transfer and print fields are carried over.
 */
fun TmxEventTicketsResponseBody.EventTicket.convertToPSDKEventTicket(): TmxEventTicketsResponseBody.EventTicket =
    TmxEventTicketsResponseBody.EventTicket(
        mEventId = mEventId,
        mEventCode = mEventCode,
        mEventName = mEventName,
        mTicketId = mTicketId,
        ticketTypeString = ticketTypeString,
        mTicketTypeDescription = mTicketTypeDescription,
        mSeatLabel = mSeatLabel,
        mSectionLabel = mSectionLabel,
        mRowLabel = mRowLabel,
        mOrderId = mOrderId,
        mOrderStatus = mOrderStatus,
        mDelivery = mDelivery,
        mDeliveryServiceType = mDeliveryServiceType,
        mTransferStatus = mTransferStatus,
        mPurchaseDate = mPurchaseDate,
        mOrderPurchaseDate = mOrderPurchaseDate,
        mPrintStatus = mPrintStatus,
        mPrintEligibility = mPrintEligibility,
        mOrderSource = mOrderSource,
        eventCPRStatus = eventCPRStatus
    )
