/*
 * A sealed venue-suppression result: either suppressed, with an optional app name and URL, or not
 * suppressed.
 */
package com.dranotix.tickets.event_tickets

sealed class TmxSuppressedVenueStatus {
    data class TmxSuppressedVenue(val appName: String?, val appUrl: String?) : TmxSuppressedVenueStatus()

    data object TmxNotSuppressedVenueStatus : TmxSuppressedVenueStatus()
}
