/*
 * Presents one pending assign to its recipient as a fully expanded bottom sheet built from an
 * AssignDetails model; it keeps no state, and the hosting screen acts on accept, learn more and
 * close through the three callbacks.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.model.AssignDetails

/**
 * The assign as the recipient sees it: the event, the tickets assigned, and the buttons to accept
 * them or read more. Dismissing the sheet closes the screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AssignDetailsSheet(
    data: AssignDetails,
    onClose: () -> Unit,
    onRedeemTickets: () -> Unit,
    onLearnMore: () -> Unit,
) {
    // skipPartiallyExpanded opens the sheet straight at full height; the state is remembered here,
    // so the caller has no handle on it and hides the sheet only by no longer composing it.
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Color.White
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = data.eventTitle, style = MaterialTheme.typography.titleLarge)
            Text(text = data.eventDescription, style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(16.dp))
            // One line per ticket in data.tickets order; an empty list just leaves the two spacers
            // next to each other.
            data.tickets.forEach { ticket ->
                Text(
                    text = if (ticket.isDependant) {
                        // The suffix is appended with no separator, so any space before it must be
                        // part of the string resource.
                        ticket.title + stringResource(R.string.tickets_assign_dependant_suffix)
                    } else ticket.title,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Both buttons hand off to callbacks without closing the sheet, so the caller decides
            // what happens to it afterwards.
            Button(onClick = onRedeemTickets, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.tickets_assign_details_accept))
            }
            TextButton(onClick = onLearnMore, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.tickets_assign_details_learn_more))
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
