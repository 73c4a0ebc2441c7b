/*
 * Builds the step 3 pieces of the sender flow, where each ticket gets a recipient. The composables
 * keep almost no flow state: they read slices of AssignSenderState and report every user action as
 * an AssignSenderEvents value through onEvent, and the factory functions at the top wrap the most
 * reused events as ready-made click lambdas. The one local state is the list of extra tickets
 * ticked for the chosen contact, which lives until the contact changes and goes out with Confirm.
 * MessageComposer hands the message to the SMS or e-mail app and reports back through the launcher
 * or onDismiss.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.step3

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Assignee
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderEvents
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderState
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.common.TicketNonSelectable

/**
 * Each factory returns a lambda instead of sending anything, so its result can go straight to an
 * onClick; only invoking that lambda calls onEvent.
 */
internal fun transferClickAction(onEvent: (AssignSenderEvents) -> Unit): () -> Unit =
    { onEvent(AssignSenderEvents.OnAssignee.RequestStartTransfer) }

internal fun enterManuallyCancel(onEvent: (AssignSenderEvents) -> Unit): () -> Unit =
    { onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.EnterManually.Cancel) }

internal fun countrySelectorDismiss(onEvent: (AssignSenderEvents) -> Unit): () -> Unit =
    { onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.EnterManually.DismissCountrySelector) }

internal fun transferSentDismiss(onEvent: (AssignSenderEvents) -> Unit): () -> Unit =
    { onEvent(AssignSenderEvents.OnAssignee.TicketSelected.ContactSelected.NotificationSent) }

internal fun transferCancelledDismiss(onEvent: (AssignSenderEvents) -> Unit): () -> Unit =
    { onEvent(AssignSenderEvents.OnAssignee.TicketSelected.ContactSelected.TransferCancelledNotified) }

/**
 * The lambda captures this assignee, so Delete names the contact and ticket of the row it was
 * built for.
 */
internal fun confirmedAssigneeAction(
    onEvent: (AssignSenderEvents) -> Unit,
    assignee: AssignSenderState.Step3.Confirmed.Assignee
): () -> Unit = { onEvent(AssignSenderEvents.OnAssignee.Confirmed.Delete(assignee.contact, assignee.selectedTicket)) }

/**
 * Joins both names with one space as they are, so an empty last name leaves a trailing space.
 */
private fun Contact.fullName() = "$firstName $lastName"

/**
 * The ticket being assigned: first who gets it (a recent contact, one from the phone's contacts or
 * one typed in), then which of the remaining tickets go to the same person.
 */
@Composable
internal fun AssigneeSelection(
    ticket: Ticket,
    selectContact: AssignSenderState.Step3.AssigneeSelection.SelectContact?,
    contactSelected: AssignSenderState.Step3.AssigneeSelection.ContactSelected?,
    onEvent: (AssignSenderEvents) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The ticket being assigned stays on top as a plain row in every sub-step.
        TicketNonSelectable(ticket)
        Spacer(modifier = Modifier.height(8.dp))
        // A chosen contact wins: when contactSelected is set, selectContact is ignored, and when
        // both are null only the ticket row is drawn.
        if (contactSelected != null) {
            val contact = contactSelected.contact
            // Name and info come straight from the contact, so a phone or e-mail shows exactly as
            // stored.
            Text(text = contact.fullName(), style = MaterialTheme.typography.titleMedium)
            Text(text = contact.info, style = MaterialTheme.typography.bodyMedium)
            // The other tickets picked for the same contact, sent as dependants.
            val chosen = remember(contactSelected.contact) { mutableStateListOf<Ticket>() }
            // Null dependantTickets counts as empty, which hides both the switch and the list.
            val dependantTickets = contactSelected.dependantTickets.orEmpty()
            if (dependantTickets.isNotEmpty()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(R.string.tickets_assign_more_tickets),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // The switch shows isTicketsListVisible from state, so it moves only once the
                    // view model handles the event; turning it off first clears the local picks,
                    // so the list reopens with nothing ticked.
                    Switch(
                        checked = contactSelected.isTicketsListVisible,
                        onCheckedChange = {
                            if (!it) chosen.clear()
                            onEvent(AssignSenderEvents.OnAssignee.TicketSelected.ContactSelected.SwitchTicketsVisibility(it))
                        }
                    )
                }
                // The checkboxes show only while the state marks the list visible; hiding it keeps
                // the rows out of composition.
                if (contactSelected.isTicketsListVisible) {
                    dependantTickets.forEach { dependant ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Ticking appends to chosen and unticking removes, so Confirm sends
                            // the picks in the order they were ticked.
                            Checkbox(
                                checked = dependant in chosen,
                                onCheckedChange = { if (it) chosen.add(dependant) else chosen.remove(dependant) }
                            )
                            Text(text = dependant.title, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = { onEvent(AssignSenderEvents.OnAssignee.TicketSelected.ContactSelected.UnselectContact(ticket)) }) {
                    Text(text = stringResource(R.string.tickets_assign_change_contact))
                }
                TextButton(onClick = { onEvent(AssignSenderEvents.OnAssignee.TicketSelected.ContactSelected.Cancel(ticket)) }) {
                    Text(text = stringResource(R.string.tickets_assign_cancel))
                }
                // toList() sends a copy, so later ticks cannot alter the event; since chosen is
                // remembered per contact, picking another contact starts from an empty list.
                Button(onClick = {
                    onEvent(AssignSenderEvents.OnAssignee.TicketSelected.ContactSelected.Confirm(contact, ticket, chosen.toList()))
                }) {
                    Text(text = stringResource(R.string.tickets_assign_confirm))
                }
            }
        } else if (selectContact != null) {
            // A null or empty recent list hides the header along with the rows.
            selectContact.recentContacts?.takeIf { it.isNotEmpty() }?.let { recentContacts ->
                Text(
                    text = stringResource(R.string.tickets_assign_recent_contacts),
                    color = Color(android.graphics.Color.parseColor("#646464")),
                    style = MaterialTheme.typography.bodyMedium
                )
                recentContacts.forEach { contact ->
                    Text(
                        text = contact.fullName(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.FromRecent.Select(ticket, contact))
                            }
                            .padding(vertical = 8.dp),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            // These two events carry no ticket, unlike the recent-contact pick and Cancel.
            TextButton(onClick = { onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.AddFromMyContacts.Click) }) {
                Text(text = stringResource(R.string.tickets_assign_add_from_contacts))
            }
            TextButton(onClick = { onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.EnterManually.Click) }) {
                Text(text = stringResource(R.string.tickets_assign_enter_manually))
            }
            TextButton(onClick = { onEvent(AssignSenderEvents.OnAssignee.TicketSelected.SelectContact.Cancel(ticket)) }) {
                Text(text = stringResource(R.string.tickets_assign_cancel))
            }
        }
    }
}

/**
 * A ticket that went to a member: who has it, the tickets that go with it and whether it was
 * accepted. The assignment can be cancelled while none of its tickets was scanned.
 */
@Composable
internal fun ConfirmedAssignee(
    assignee: AssignSenderState.Step3.Confirmed.Assignee,
    onCancelAssignment: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = assignee.contact.fullName(), style = MaterialTheme.typography.titleMedium)
        Text(text = assignee.contact.info, style = MaterialTheme.typography.bodyMedium)
        Text(text = assignee.selectedTicket.title, style = MaterialTheme.typography.bodyMedium)
        // Dependant tickets are listed plainly under the main one; null lists none.
        assignee.dependantTickets?.forEach {
            Text(text = it.title, style = MaterialTheme.typography.bodyMedium)
        }
        // Any status but ACCEPTED reads as pending, and both texts share one fixed colour.
        Text(
            text = stringResource(
                if (assignee.status == Assignee.Status.ACCEPTED) R.string.tickets_assign_accepted else R.string.tickets_assign_pending
            ),
            color = Color(android.graphics.Color.parseColor("#19a469")),
            style = MaterialTheme.typography.bodyMedium
        )
        // canDelete comes from the state; this view does not look at scans itself.
        if (assignee.canDelete) {
            TextButton(onClick = onCancelAssignment) {
                Text(text = stringResource(R.string.tickets_assign_cancel_assignment))
            }
        }
    }
}

/**
 * Asks before an assignment is cancelled.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CancelTransferDialog(
    warningSheetState: SheetState,
    title: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // A swipe, an outside tap and the keep button all call onDismiss, so only the confirm button
    // cancels the assignment.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = warningSheetState, containerColor = Color.White) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = title, style = MaterialTheme.typography.titleLarge)
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = stringResource(R.string.tickets_assign_cancel_assignment_msg), style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(16.dp))
            // Confirming calls onConfirm only; closing the sheet is left to the caller.
            Button(onClick = onConfirm, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.tickets_assign_cancel_assignment))
            }
            TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.tickets_assign_keep_assignment))
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Tells the sender what happened and opens the SMS or e-mail app with a text for the contact. The
 * launcher reports when that app is closed; with no text, or no app for it, onDismiss ends it.
 */
@Composable
internal fun MessageComposer(
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    toastMessage: String?,
    onDismiss: () -> Unit,
    contact: Contact,
    message: String?,
) {
    // The context is read here because the effect body below is not composable and cannot read
    // composition locals.
    val context = LocalContext.current
    // Keyed on contact and message, the effect and its toast run again whenever either changes,
    // but not on plain recomposition.
    LaunchedEffect(contact, message) {
        // The toast shows even when message is null and the composer ends at once.
        toastMessage?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        // With no message the launcher never runs, so onDismiss stands in for the result that
        // would have ended the composer.
        if (message == null) {
            onDismiss()
            return@LaunchedEffect
        }
        // Only a PHONE contact gets an SMS; every other type goes to e-mail, and info is appended
        // to the URI as is, without encoding.
        val intent = if (contact.type == Contact.Type.PHONE) {
            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.info)).putExtra("sms_body", message)
        } else {
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact.info)).putExtra(Intent.EXTRA_TEXT, message)
        }
        // launch throws ActivityNotFoundException when no installed app handles the intent;
        // onDismiss then ends the composer, since no result will arrive.
        try {
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            onDismiss()
        }
    }
}
