/*
 * Lists the member's pending assigns: it collects the view model's viewState, asks it to load once
 * on entry, and passes each row's event, assign and source ids to the navigator when tapped.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.navigation.PendingAssignsNavigator
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.presentation.PendingAssignEvents
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.presentation.PendingAssignsViewModel

/**
 * The assigns waiting for the member, one row per event; a tap opens its details.
 */
@Composable
fun PendingAssignsScreen(
    viewModel: PendingAssignsViewModel,
    navigator: PendingAssignsNavigator
) {
    // The list recomposes each time the view model publishes a new state.
    val viewState = viewModel.viewState.collectAsState()

    // Keyed on Unit, the load request goes out once when the screen enters composition, not on
    // recomposition; leaving and returning sends it again.
    LaunchedEffect(Unit) {
        viewModel.onEvent(PendingAssignEvents.GetPendingAssigns)
    }

    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(text = stringResource(R.string.tickets_assign_pending_list_title), style = MaterialTheme.typography.titleLarge)
        // While assigns is null only the title is drawn, and an empty list looks the same.
        viewState.value.assigns?.forEach { assign ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { navigator.toPendingAssignDetails(assign.eventId, assign.assignId, assign.source) }
                    .padding(vertical = 12.dp)
            ) {
                Text(text = assign.eventTitle, style = MaterialTheme.typography.titleMedium)
                // Venue and city are joined with a comma and space as they are, so an empty city
                // still leaves the comma.
                Text(text = "${assign.venueName}, ${assign.city}", style = MaterialTheme.typography.bodyMedium)
                // ticketCount picks the plural form and fills the number, so 2 gives the plural
                // text showing 2.
                Text(
                    text = pluralStringResource(R.plurals.tickets_assign_pending_tickets, assign.ticketCount, assign.ticketCount),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            HorizontalDivider()
        }
    }
}
