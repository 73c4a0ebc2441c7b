/*
 * Names the two actions a concession view's buttons can report.
 */
package com.dranotix.tickets.venuenext

enum class VenueNextAction {
    ORDER,
    WALLET
}
