/*
 * Maps a pending-assign selection to the details destination by building its route from the event
 * id, assign id and source and navigating the controller there.
 */
package com.dranotix.tickets.newarchitecture.assign.core.navigation

import androidx.navigation.NavHostController
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.navigation.AssignDetailsRoutes
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.navigation.PendingAssignsNavigator

internal class PendingAssignsNavigatorImpl(
    private val navController: NavHostController?
) : PendingAssignsNavigator {

    override fun toPendingAssignDetails(eventId: String, assignId: String, source:String) {
        // A null controller makes this call a no-op.
        navController?.navigate(AssignDetailsRoutes.getAssignDetailsRoute(
            eventId,
            assignId,
            source
        ))
    }
}
