/*
 * Turns each invites state emitted by the event-list view model into calls on UI and navigation
 * action interfaces while the lifecycle owner's scope is active. Collection starts only when
 * listenEvents is called, and each call adds another collector. State fields are checked in a
 * fixed priority order and only the first match acts. Some branches send events back to the view
 * model, which then emits new states.
 */
package com.dranotix.tickets.transfer.inapp.invites.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dranotix.tickets.eventlist.TmxEventListViewModel
import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState.ErrorInviteType
import com.dranotix.tickets.transfer.inapp.invites.presentation.InvitesState.LoadingType
import com.dranotix.tickets.transfer.inapp.invites.ui.interactions.InvitesFlowActions
import com.dranotix.tickets.transfer.inapp.invites.ui.interactions.InvitesUIActions
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class InvitesScreen(
    private val viewModel: TmxEventListViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val uiAction: InvitesUIActions,
    private val flowAction: InvitesFlowActions
) {

    /**
     * Collection stops when the owner is destroyed; collectLatest cancels handling of a state
     * still in progress when a newer one arrives.
     */
    fun listenEvents() {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.invites.collectLatest { state ->
                when {
                    state.invites != null -> uiAction.loadInvites(state.invites)
                    state.inviteDetails != null -> flowAction.goToDetailsScreen(state.inviteDetails)
                    state.inviteAccepted != null -> {
                        // This runs as a separate coroutine in lifecycleScope, so collectLatest
                        // does not cancel it when the next state arrives.
                        lifecycleOwner.lifecycleScope.launch {
                            uiAction.showTransferCompleteBannerForInvite(state.inviteAccepted)
                            // Timeline: the banner appears at 0 ms, events reload bypassing the
                            // cache at 5000 ms, and the dismiss event is sent at 10000 ms.
                            delay(5000)
                            flowAction.loadEventsSkipCache()
                            delay(5000)
                            viewModel.dispatchInviteEvent(
                                InvitesEvents.DismissInvite(
                                    state.inviteAccepted
                                )
                            )
                        }
                    }
                    state.inviteToDismiss != null -> uiAction.dismissInvite(state.inviteToDismiss)
                    state.loadingType != LoadingType.Idle -> {
                        when (val type = state.loadingType) {
                            is LoadingType.AcceptInvite -> uiAction.showLoadingForInvite(type.inviteId)
                            LoadingType.InviteDetails -> uiAction.showLoadingForDetails()
                            LoadingType.Invites -> uiAction.showLoadingForFetchingInvites()
                            is LoadingType.LoadingCompleted -> uiAction.showNormalState(type.inviteId)
                            LoadingType.Idle -> {
                                // do nothing
                            }
                        }
                    }
                    state.errorType != ErrorInviteType.None -> {
                        when (val error = state.errorType) {
                            is ErrorInviteType.AcceptInvite -> {
                                uiAction.showErrorForAcceptingInvite(error.msg)
                                // After the error message, the invite's row is taken out of its
                                // loading state using the same inviteId.
                                uiAction.showNormalState(error.inviteId)
                            }
                            is ErrorInviteType.InviteDetails -> {
                                uiAction.showErrorForFetchingDetails(error.msg)
                            }
                            is ErrorInviteType.InvitesList -> {
                                uiAction.showErrorForFetchingInvites(error.msg)
                            }
                            is ErrorInviteType.Failed -> {
                                // Failed reuses the accept-invite error display but has no
                                // inviteId to reset.
                                uiAction.showErrorForAcceptingInvite(error.msg)
                            }
                            ErrorInviteType.None -> {
                                // Do nothing
                            }
                        }
                    }
                    // These flags are reached only when every field above is null or at its Idle
                    // or None value.
                    state.loadEvents -> flowAction.loadEvents()
                    state.loadInvites -> viewModel.dispatchInviteEvent(InvitesEvents.LoadInvites(true))
                    state.noEventsAndNoInvites -> uiAction.showNoEventsAndNoInvitesScreen()
                }
            }
        }

    }
}
