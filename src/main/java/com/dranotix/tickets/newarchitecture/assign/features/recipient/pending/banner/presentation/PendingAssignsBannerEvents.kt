/*
 * Lists the banner's two inputs: a request to load pending assigns, and a click on the banner.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation

sealed class PendingAssignsBannerEvents {
    object GetPendingAssigns : PendingAssignsBannerEvents()
    object ViewClicked : PendingAssignsBannerEvents()
}
