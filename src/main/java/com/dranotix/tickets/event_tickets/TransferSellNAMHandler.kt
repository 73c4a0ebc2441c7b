package com.dranotix.tickets.event_tickets

import android.content.Intent

/**
 * Each method maps to one NAMFlow value and returns the Intent from openWebWithCookie as is.
 */
class TransferSellNAMHandler(private val namWebPageSettings: NAMWebPageSettings) : TransferSellHandler {

    override fun transfer(eventId: String): Intent {
        // flow is passed by name, so transfer and sell supply no posting id; only editListing
        // and cancelPosting pass one.
        return namWebPageSettings.openWebWithCookie(eventId, flow = NAMWebPageSettings.NAMFlow.TRANSFER)
    }

    override fun sell(eventId: String): Intent {
        return namWebPageSettings.openWebWithCookie(eventId, flow = NAMWebPageSettings.NAMFlow.SELL)
    }

    override fun editListing(eventId: String, postingId: String): Intent {
        return namWebPageSettings.openWebWithCookie(eventId, postingId, NAMWebPageSettings.NAMFlow.EDIT_LISTING)
    }

    override fun cancelPosting(eventId: String, postingId: String): Intent {
        return namWebPageSettings.openWebWithCookie(eventId, postingId, NAMWebPageSettings.NAMFlow.CANCEL_POSTING)
    }

}
