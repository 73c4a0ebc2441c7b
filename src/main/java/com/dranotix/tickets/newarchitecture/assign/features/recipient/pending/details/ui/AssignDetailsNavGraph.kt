/*
 * Registers the details destination, which reads the event id, assign id and source from the route
 * and passes them with the view model and navigator to the screen, resolving the lazy view model
 * only when the destination composes.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.navigation.AssignDetailsNavigator
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.presentation.AssignDetailsViewModel

import kotlin.Lazy

fun NavGraphBuilder.assignDetailsNavGraph(
    viewModel: Lazy<AssignDetailsViewModel>,
    navigator: AssignDetailsNavigator
) {
    composable("assign_details/{eventId}/{assignId}/{source}") {
        // If the arguments are null or either id is missing, return@let skips the screen and the
        // destination stays blank.
        it.arguments?.let { argument ->
            val eventId = argument.getString("eventId") ?: return@let
            val assignId = argument.getString("assignId") ?: return@let
            // Only the exact value "ARCHTICS" sets true; "archtics" or any other source gives
            // false.
            val isArchtics = argument.getString("source") == "ARCHTICS"

            AssignDetailsScreen(
                isArchtics = isArchtics,
                eventId = eventId,
                assignId = assignId,
                viewModel = viewModel.value,
                navigator = navigator
            )
        }
    }
}
