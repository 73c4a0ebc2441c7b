package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.Intent

/**
 * The callback interface to track Transfer and Sell order flow.
 */
interface TransferSellOrderHandler {

    /**
     * Opens the transfer order flow.
     * @param context Context.
     * @param eventId Event's id.
     * @param encodedOrderId Encoded Order id.
     */
    fun transfer(context: Context, eventId: String, encodedOrderId: String?): Intent

    /**
     * Opens the sell order flow.
     * @param context Context.
     * @param eventId Event's id.
     * @param encodedOrderId Encoded Order id.
     */
    fun sell(context: Context, eventId: String, encodedOrderId: String?): Intent

    /**
     * Opens the order flow.
     * @param context Context.
     * @param eventId Event's id.
     * @param encodedOrderId Encoded Order id.
     */
    fun order(context: Context, eventId: String, encodedOrderId: String?): Intent
}
