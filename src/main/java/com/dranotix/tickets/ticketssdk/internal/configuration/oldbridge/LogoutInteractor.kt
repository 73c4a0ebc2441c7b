/*
 * One call through which the SDK's logout reaches app-side cleanup.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

/**
 * Clears the calling app's own state of the member when the SDK logs out.
 */
interface LogoutInteractor {
    fun logout()
}
