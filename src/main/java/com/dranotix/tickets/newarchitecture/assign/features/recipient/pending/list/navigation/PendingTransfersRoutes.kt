/*
 * Holds the route string naming the pending transfers destination.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.navigation

object PendingTransfersRoutes {
    const val PENDING_TRANSFERS = "pending_transfers"
}
