/*
 * Contract for leaving the pending list to one assignment's details.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.navigation

interface PendingAssignsNavigator {

    fun toPendingAssignDetails(eventId: String, assignId: String, source: String)
}
