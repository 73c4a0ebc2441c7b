/*
 * Draws the first step of the ticket-assignment sender flow as a white card driven entirely by the
 * Step1 view state. A green strip marks the step as completed, and below it sit a step label and
 * an attendance question built from the event name. When options are present, Yes/No choices send
 * attending events through onEvent, and state flags decide which warning sheet shows and whether
 * to navigate to the transfer flow. When a confirmed value is present, a tap on the Confirmed view
 * sends a reset event. The composable keeps only the bottom-sheet state itself; all other changes
 * arrive through a new viewState.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.step1

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.common.ui.WarningSheet
import com.dranotix.tickets.newarchitecture.assign.features.sender.navigation.AssignSenderNavigator
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderEvents
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Step1Section(
    viewState: AssignSenderState.Step1,
    onEvent: (AssignSenderEvents) -> Unit,
    navigator: AssignSenderNavigator,
) {
    // A single sheet state is created here and passed to both warning sheets. If
    // showTransferDisabled and showUnableToUnassign are true at the same time, both WarningSheet
    // calls share this one state object. skipPartiallyExpanded = false lets the sheet rest
    // half-expanded.
    val warningSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(3.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 10.dp
        )
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The strip is the only visual change for isCompleted; the rest of the card renders
            // the same either way.
            if (viewState.isCompleted) {
                Box(
                    Modifier.height(6.dp)
                        .fillMaxWidth()
                        .background(Color(android.graphics.Color.parseColor("#19a469")))
                )
            }
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.tickets_assign_step1),
                    color = Color(android.graphics.Color.parseColor("#646464")),
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The second argument fills a format placeholder in the string resource with the
                // event name, so the question text changes per event.
                Text(
                    text = stringResource(
                        id = R.string.tickets_assign_step1_attendance_message,
                        viewState.eventName
                    ),
                    color = Color(android.graphics.Color.parseColor("#121212")),
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(20.dp))
                // options and confirmed are checked separately, so the answer buttons and the
                // Confirmed view can both appear when both are non-null.
                if (viewState.options != null) {
                    val options = viewState.options
                    // remember(onEvent) keeps each callback as the same lambda instance across
                    // recompositions for as long as the onEvent reference does not change. Options
                    // therefore does not receive new callbacks on every state update.
                    Options(
                        onYes = remember(onEvent) { { onEvent(AssignSenderEvents.OnAttending.Yes) } },
                        onNo = remember(onEvent) { { onEvent(AssignSenderEvents.OnAttending.No) } }
                    )
                    if (options!!.showTransferDisabled) {
                        // This sheet is dismissed only by the state flag going false, which
                        // happens after the dismiss event is handled upstream.
                        WarningSheet(
                            state = warningSheetState,
                            title = stringResource(R.string.tickets_assign_transfer_disabled_title),
                            body = stringResource(R.string.tickets_assign_transfer_disabled_msg),
                            action = stringResource(R.string.tickets_assign_ok),
                            onAction = remember(onEvent) { { onEvent(AssignSenderEvents.OnAttending.DismissTransferDisabledWarning) } }
                        )
                    }
                    // Checked independently of the previous flag, so neither warning suppresses
                    // the other.
                    if (options.showUnableToUnassign) {
                        WarningSheet(
                            state = warningSheetState,
                            title = stringResource(R.string.tickets_assign_step1_unable_unassign),
                            body = stringResource(R.string.tickets_assign_step1_unable_unassign_msg),
                            action = stringResource(R.string.tickets_assign_ok_gotit),
                            onAction = remember(onEvent) { { onEvent(AssignSenderEvents.OnAttending.DismissUnableToUnassignWarning) } }
                        )
                    }
                    // Navigation runs in an effect once the composition is applied, and the reset
                    // event is sent right after it to clear the flag so the transfer flow is not
                    // entered again for the same request.
                    if (options.goToTransferFlow) {
                        // Keyed on Unit, the effect launches once while this branch stays
                        // composed. It launches again only after goToTransferFlow turns false and
                        // then true again, so the branch leaves and re-enters composition.
                        LaunchedEffect(Unit) {
                            navigator.toTransfer()
                            onEvent(AssignSenderEvents.OnResetNavigations)
                        }
                    }
                }
                if (viewState.confirmed != null) {
                    // Tapping the confirmed answer sends Reset, which hands the attendance choice
                    // back to the view model.
                    Confirmed(onTap = remember(onEvent) { { onEvent(AssignSenderEvents.OnAttending.Reset) } })
                }
            }
        }
    }
}
