/*
 * Holds the banner's display state: a count of pending items, an optional error message, and a
 * navigation target that defaults to Idle.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation

data class PendingAssignsBannerState(
    val itemsCount: Int = 0,
    val errorMsg: String? = null,
    val navigation: Navigation = Navigation.Idle
) {
    sealed class Navigation {
        object ToPendingAssignsList : Navigation()

        /**
         * Carries the event id, assign id and source needed to open one assign's details.
         */
        data class ToPendingAssignDetails(val eventId: String, val assignId: String, val source: String) :
            Navigation()

        object Idle : Navigation()
    }
}
