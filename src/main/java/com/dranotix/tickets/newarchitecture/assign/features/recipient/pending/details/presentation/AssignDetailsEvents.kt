/*
 * Declares the four event kinds for a pending assign's details: load, accept, dismiss an error and
 * finish, so a when over them must cover each.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.presentation

sealed class AssignDetailsEvents {
    data class LoadDetails(
        val isArchtics: Boolean,
        val eventId: String,
        val assignId: String
    ) : AssignDetailsEvents()

    /**
     * Takes the same three keys as LoadDetails.
     */
    data class AcceptAssign(
        val isArchtics: Boolean,
        val eventId: String,
        val assignId: String
    ) : AssignDetailsEvents()

    object OnCloseErrorMessage : AssignDetailsEvents()

    object Finish : AssignDetailsEvents()
}
