/*
 * Runs the sender's assign flow for one event passed in the intent, as a single scrolling Compose
 * screen driven by AssignSenderViewModel's state. On a first creation it dispatches NewAssign, or
 * EditAssign when an assign in progress is also passed. Back presses dispatch OnAbort before
 * closing. Every exit (transfer, my tickets, FAQ) records the destination in
 * AssignInjector.senderNavigationManager and then finishes. The learn-more link and step 1 always
 * show, steps 2 and 3 only when the state holds them, with a loading dialog or error text at the
 * bottom.
 */
package com.dranotix.tickets.newarchitecture.assign.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.common.ui.ProgressDialog
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import com.dranotix.tickets.newarchitecture.assign.features.sender.navigation.AssignSenderNavigator
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderEvents
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderState
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderViewModel
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.AssignTheme
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.common.TicketNonSelectable
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.common.TicketSelectable
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.AssignInProgressUI
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.EventUI
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.toDomain
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.step1.Step1Section
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.step3.Step3Section

/**
 * The sender's side of assigns: for the tickets of one event, whether the member attends (and
 * with which ticket), then who gets each of the other tickets. Where it leaves to (transfer, FAQ,
 * my tickets) is left in AssignInjector.senderNavigationManager for the tickets screen.
 */
class AssignSenderActivity : ComponentActivity() {

    /**
     * Handed to the step sections; each exit records where to go and then closes this activity.
     */
    private val navigator = object : AssignSenderNavigator {
        override fun toTransfer() {
            AssignInjector.senderNavigationManager.navigateToTransfer()
            finish()
        }

        override fun toMyTicketsScreen() {
            AssignInjector.senderNavigationManager.navigateToMyTickets()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val psdkBridge = AssignInjector.getPSDKBridge()
        val eventUI = intent.getParcelableExtra<EventUI>(EXTRA_EVENT)
        // Both the bridge and the event are required; without either, the activity closes before
        // the view model is set up.
        if (psdkBridge == null || eventUI == null) {
            finish()
            return
        }
        // Runs on every creation, recreation included, before the view model is read on the next
        // line.
        AssignInjector.initAssignSender(this, psdkBridge)
        val viewModel = AssignInjector.assignSenderViewModel
        // Only the first creation starts or resumes an assign, so recreating the activity, for
        // example on rotation, doesn't dispatch the start event again.
        if (savedInstanceState == null) {
            val assignInProgress = intent.getParcelableExtra<AssignInProgressUI>(EXTRA_ASSIGN_IN_PROGRESS)
            viewModel.dispatch(
                if (assignInProgress == null) {
                    AssignSenderEvents.NewAssign(eventUI.toDomain())
                } else {
                    AssignSenderEvents.EditAssign(eventUI.toDomain(), assignInProgress.toDomain())
                }
            )
        }
        // Replaces the default back handling: the view model receives OnAbort, then the activity
        // closes.
        onBackPressedDispatcher.addCallback(this) {
            viewModel.dispatch(AssignSenderEvents.OnAbort)
            finish()
        }
        setContent {
            MaterialTheme(colorScheme = AssignTheme.colors) {
                AssignSenderScreen(viewModel, navigator, onFaq = {
                    AssignInjector.senderNavigationManager.navigateToFaq()
                    finish()
                })
            }
        }
    }

    /**
     * Intent extra keys; EXTRA_ASSIGN_IN_PROGRESS being present is what makes onCreate dispatch
     * EditAssign instead of NewAssign.
     */
    companion object {
        private const val EXTRA_EVENT = "assign_event"
        private const val EXTRA_ASSIGN_IN_PROGRESS = "assign_in_progress"

        fun newAssign(context: Context, eventUI: EventUI): Intent =
            Intent(context, AssignSenderActivity::class.java).putExtra(EXTRA_EVENT, eventUI)

        /**
         * newAssign's intent with the assign in progress added.
         */
        fun editAssign(context: Context, eventUI: EventUI, assignInProgress: AssignInProgressUI): Intent =
            newAssign(context, eventUI).putExtra(EXTRA_ASSIGN_IN_PROGRESS, assignInProgress)
    }
}

/**
 * Draws the whole flow from the collected state and sends every user action back to the view model
 * as an AssignSenderEvents.
 */
@Composable
private fun AssignSenderScreen(
    viewModel: AssignSenderViewModel,
    navigator: AssignSenderNavigator,
    onFaq: () -> Unit
) {
    val state by viewModel.viewState.collectAsState()
    // Remembered per view model, so each recomposition passes the same lambda instance down.
    val onEvent: (AssignSenderEvents) -> Unit = remember(viewModel) { { viewModel.dispatch(it) } }

    // The FAQ request is a one-shot flag. OnResetNavigations is dispatched to clear it, then onFaq
    // leaves the activity. Keyed on Unit, the effect runs once while the flag stays true.
    if (state.showTransferFAQ) {
        LaunchedEffect(Unit) {
            onEvent(AssignSenderEvents.OnResetNavigations)
            onFaq()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        TextButton(onClick = { onEvent(AssignSenderEvents.OnLearnMoreClick) }) {
            Text(text = stringResource(R.string.tickets_assign_learn_more))
        }
        // Step 1 always shows; steps 2 and 3 appear only when the state holds them.
        Step1Section(state.step1, onEvent, navigator)
        state.step2?.let {
            Spacer(modifier = Modifier.height(16.dp))
            Step2(it, onEvent)
        }
        state.step3?.let {
            Spacer(modifier = Modifier.height(16.dp))
            Step3Section(it, onEvent, navigator)
            // The return button appears only when step 3's state asks for it.
            if (it.showReturnToMyTickets) {
                Button(
                    onClick = { onEvent(AssignSenderEvents.OnAssignee.ReturnToMyTickets) },
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp)
                ) {
                    Text(text = stringResource(R.string.tickets_assign_return_to_my_tickets))
                }
            }
        }
        // Idle draws nothing, and an empty error message falls back to the generic text.
        when (val status = state.viewStatus) {
            AssignSenderState.ViewStatus.Loading -> ProgressDialog()
            is AssignSenderState.ViewStatus.Error -> Text(
                text = status.msg.ifEmpty { stringResource(R.string.tickets_assign_something_went_wrong) },
                color = Color.Red,
                modifier = Modifier.padding(top = 16.dp)
            )
            AssignSenderState.ViewStatus.Idle -> Unit
        }
    }
}

/**
 * The member's own ticket: pick one, confirm it, or change it once confirmed.
 */
@Composable
private fun Step2(viewState: AssignSenderState.Step2, onEvent: (AssignSenderEvents) -> Unit) {
    // Shows one of three views, in this order of precedence: the confirmed answer, a selection
    // waiting for confirmation, otherwise the list of tickets to pick from.
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.tickets_assign_step2),
            color = Color(android.graphics.Color.parseColor("#646464")),
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Copied to local values so the null checks below can smart-cast them.
        val confirmed = viewState.confirmed
        val selection = viewState.dependantSelection
        if (confirmed != null) {
            TicketNonSelectable(confirmed.selectedTicket)
            // Tickets that depend on the chosen one are listed under it; when the list is null,
            // only the chosen ticket shows.
            confirmed.dependantTickets?.forEach { TicketNonSelectable(it) }
            TextButton(onClick = { onEvent(AssignSenderEvents.OnOwner.TicketConfirmed.Reset) }) {
                Text(text = stringResource(R.string.tickets_assign_change_answer))
            }
            // Shown while the state sets the flag; OK sends the event that dismisses the warning.
            if (confirmed.showUnableToUnassignWarning) {
                Text(text = stringResource(R.string.tickets_assign_step1_unable_unassign_msg), color = Color.Red)
                TextButton(onClick = { onEvent(AssignSenderEvents.OnOwner.TicketConfirmed.DismissUnassignTicketWarning) }) {
                    Text(text = stringResource(R.string.tickets_assign_ok))
                }
            }
        } else if (selection != null) {
            TicketNonSelectable(selection.ticket)
            // Confirm sends the selected ticket with null as its second argument.
            Button(onClick = { onEvent(AssignSenderEvents.OnOwner.TicketSelected.Confirm(selection.ticket, null)) }) {
                Text(text = stringResource(R.string.tickets_assign_confirm))
            }
            TextButton(onClick = { onEvent(AssignSenderEvents.OnOwner.TicketSelected.Cancel) }) {
                Text(text = stringResource(R.string.tickets_assign_cancel))
            }
        } else {
            // Each ticket gets a "use ticket" action that sends Click with the ticket the callback
            // passes back.
            viewState.tickets.forEach { ticket ->
                TicketSelectable(ticket, stringResource(R.string.tickets_assign_step2_use_ticket)) {
                    onEvent(AssignSenderEvents.OnOwner.SelectTicket.Click(it))
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
