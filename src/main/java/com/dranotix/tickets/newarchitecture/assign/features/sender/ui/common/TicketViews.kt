/*
 * Draws the ticket rows of the sender screens: callers can pass every ticket to TicketSelectable
 * and let its status decide, since anything not AVAILABLE is handed to TicketNonSelectable, and
 * NoTicketsAvailable fills the place of an empty list.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

/**
 * A ticket row with an action. Only a ticket whose assign status is AVAILABLE can be picked; any
 * other one is shown without the action.
 */
@Composable
fun TicketSelectable(
    ticket: Ticket,
    actionLabel: String,
    onSelect: (Ticket) -> Unit
) {
    // Returning right after the plain row keeps a locked ticket from also drawing the row with the
    // action.
    if (ticket.status != Ticket.Status.AVAILABLE) {
        TicketNonSelectable(ticket)
        return
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(android.graphics.Color.parseColor("#f6f6f6")), RoundedCornerShape(3.dp))
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the title take the leftover width and pushes the action button to the
        // row's end.
        Text(text = ticket.title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        TextButton(onClick = { onSelect(ticket) }) {
            Text(text = actionLabel)
        }
    }
}

/**
 * A ticket row without any action, greyed out.
 */
@Composable
fun TicketNonSelectable(ticket: Ticket) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(android.graphics.Color.parseColor("#f6f6f6")), RoundedCornerShape(3.dp))
            .padding(horizontal = 16.dp, vertical = 16.dp)
    ) {
        // The grey text colour is all that marks the row as not pickable; both rows share the same
        // background and corner shape.
        Text(
            text = ticket.title,
            color = Color(android.graphics.Color.parseColor("#949494")),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Placeholder text in a muted colour for a list with no tickets to show, followed by a small gap.
 */
@Composable
fun NoTicketsAvailable() {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
        Text(
            text = stringResource(R.string.tickets_assign_no_tickets_available),
            color = Color(android.graphics.Color.parseColor("#646464")),
            style = MaterialTheme.typography.bodyMedium
        )
        // A Spacer with only padding(4.dp) has no content size, so it takes 4dp on each side and
        // adds 8dp of height.
        Spacer(modifier = Modifier.padding(4.dp))
    }
}
