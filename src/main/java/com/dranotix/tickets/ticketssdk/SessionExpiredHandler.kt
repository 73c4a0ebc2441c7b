/*
 * One callback a host implements to learn that the member's session expired.
 */
package com.dranotix.tickets.ticketssdk

/**
 * Implemented by the host activity that wants to know when the member's session expired: the SDK
 * logs the member out, then calls [onSessionExpired] so the host can sign in again.
 */
interface SessionExpiredHandler {
    fun onSessionExpired()
}
