package com.dranotix.tickets.event_tickets

import android.content.Intent

/**
 * The callback interface to track Transfer and Sell flow.
 */
interface TransferSellHandler {
    /**
     * Opens the transfer flow.
     * @param eventId Event's id.
     */
    fun transfer(eventId: String): Intent

    /**
     * Opens the sell flow.
     * @param eventId Event's id.
     */
    fun sell(eventId: String): Intent

    /**
     * Opens the edit listing flow.
     * @param eventId Event's id.
     * @param postingId Posting Id
     */
    fun editListing(eventId: String, postingId: String): Intent

    /**
     * Opens the cancel posting flow.
     * @param eventId Event's id.
     * @param postingId Posting Id
     */
    fun cancelPosting(eventId: String, postingId: String): Intent
}
