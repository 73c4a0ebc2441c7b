/*
 * Events the list screen passes to PendingAssignsViewModel.onEvent; only one exists.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.presentation

sealed class PendingAssignEvents {
    object GetPendingAssigns : PendingAssignEvents()
}
