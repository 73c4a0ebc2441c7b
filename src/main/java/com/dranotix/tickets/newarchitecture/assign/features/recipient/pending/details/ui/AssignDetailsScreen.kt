/*
 * Shows a pending assignment's details as a sheet built from the view model's state, and turns
 * user actions into view model events. It requests the details on first composition, and the
 * redeem action sends AcceptAssign. The accept result then shows a progress dialog or a warning
 * sheet, or on success a toast followed by navigation to the event's tickets. Details and accept
 * state are drawn independently, so both can be on screen at once.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.ui

import android.widget.Toast

import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource

import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.common.ui.ProgressDialog
import com.dranotix.tickets.newarchitecture.assign.common.ui.WarningSheet
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.navigation.AssignDetailsNavigator
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.presentation.AssignDetailsEvents
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.presentation.AssignDetailsViewModel

@Composable
fun AssignDetailsScreen(
    isArchtics: Boolean,
    eventId: String,
    assignId: String,
    viewModel: AssignDetailsViewModel,
    navigator: AssignDetailsNavigator,
) {
    val viewState = viewModel.viewState.collectAsState()

    // A Unit key runs this once while the screen stays composed, so recompositions do not reload
    // the details; leaving and re-entering composition requests them again.
    LaunchedEffect(Unit) {
        viewModel.onEvent(
            AssignDetailsEvents.LoadDetails(
                isArchtics = isArchtics,
                eventId = eventId,
                assignId = assignId
            )
        )
    }

    // Nothing is drawn while details is null; data, error and loading are checked separately, so
    // the sheet, a toast and the progress dialog can appear together.
    viewState.value.details?.let { details ->
        details.data?.let { data ->
            val link = stringResource(
                id = R.string.tickets_assign_learn_more_link_prod
            )

            AssignDetailsSheet(
                data = data,
                onClose = { navigator.close() },
                onRedeemTickets = {
                    viewModel.onEvent(
                        AssignDetailsEvents.AcceptAssign(
                            isArchtics = isArchtics,
                            eventId = eventId,
                            assignId = assignId
                        )
                    )
                },
                onLearnMore = { navigator.goToLearnMore(link) },
            )
        }

        // The toast shows once per error, not on each recomposition while error stays set.
        details.error?.let { error ->
            val context = LocalContext.current
            LaunchedEffect(error) { Toast.makeText(context, error, Toast.LENGTH_SHORT).show() }
        }

        if (details.isLoading) {
            ProgressDialog()
        }
    }

    viewState.value.accept?.let { accept ->
        accept.isAccepted?.let {
            // This toast, the navigation and Finish run once per accepted result, not on each
            // recomposition while isAccepted is non-null.
            val context = LocalContext.current
            // The count serves as both the plural quantity and the format argument, so 3 picks the
            // plural form and inserts 3. The message is resolved here because pluralStringResource
            // is composable and cannot be called inside the effect.
            val message = pluralStringResource(
                id = R.plurals.tickets_assign_assigned_tickets,
                it.ticketsCount,
                it.ticketsCount
            )
            LaunchedEffect(it) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                navigator.toMyTicketsScreen(eventId)
                viewModel.onEvent(AssignDetailsEvents.Finish)
            }
        }
        accept.error?.let {
            // The only callback given is onAction, which sends OnCloseErrorMessage; the sheet
            // stays for as long as accept.error is non-null.
            WarningSheet(
                state = rememberModalBottomSheetState(),
                title = stringResource(R.string.tickets_assign_something_went_wrong),
                body = stringResource(R.string.tickets_assign_resubmit_form),
                action = stringResource(R.string.tickets_assign_ok),
                onAction = { viewModel.onEvent(AssignDetailsEvents.OnCloseErrorMessage) }
            )
        }
        // This progress dialog tracks the accept request and is separate from the one shown while
        // the details load.
        if (accept.isLoading) {
            ProgressDialog()
        }
    }
}
