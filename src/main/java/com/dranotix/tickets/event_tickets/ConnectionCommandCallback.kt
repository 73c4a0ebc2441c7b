/*
 * A callback pair for a network-gated action: what to run once online, and whether to skip the
 * offline message.
 */
package com.dranotix.tickets.event_tickets

/**
 * A command that runs only when the device is online.
 */
interface ConnectionCommandCallback {
    fun handleSuccessOperation()

    /**
     * True to stay silent when offline instead of telling the fan there is no connection.
     */
    fun getSuppressNoInternetSnackbar(): Boolean
}
