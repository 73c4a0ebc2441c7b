/*
 * Builds the assign details route pattern and the concrete paths for it. Event id, assign id and
 * source are carried as path segments in that order.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.navigation

object AssignDetailsRoutes {
    private const val ASSIGN_DETAILS_PREFIX = "assign_details"

    const val ASSIGN_DETAILS_EVENT_ID_ARG = "eventId"
    const val ASSIGN_DETAILS_ASSIGN_ID_ARG = "assignId"
    const val ASSIGN_DETAILS_SOURCE_ARG = "source"

    const val ASSIGN_DETAILS_ROUTE =
        "$ASSIGN_DETAILS_PREFIX/{$ASSIGN_DETAILS_EVENT_ID_ARG}/{$ASSIGN_DETAILS_ASSIGN_ID_ARG}/{$ASSIGN_DETAILS_SOURCE_ARG}"

    /**
     * Fills the three segments in the same order as ASSIGN_DETAILS_ROUTE. Values are inserted as
     * given, so each must not contain a slash.
     */
    fun getAssignDetailsRoute(eventId: String, assignId: String, source: String): String =
        "$ASSIGN_DETAILS_PREFIX/$eventId/$assignId/$source"
}
