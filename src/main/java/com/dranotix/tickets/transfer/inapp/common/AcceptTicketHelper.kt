/*
 * Broadcasts accept-invite progress through one shared flow: each setter emits a model pairing an
 * invite id with a loading stage, and collectors read the read-only view.
 */
package com.dranotix.tickets.transfer.inapp.common

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// listener for invite being accepted
internal object AcceptTicketHelper {

    /**
     * A replay of five lets late collectors still receive the five most recent stage changes.
     */
    private val _inviteBeingAccepted = MutableSharedFlow<AcceptTicketHelperModel>(5)
    val inviteBeingAccepted: SharedFlow<AcceptTicketHelperModel> = _inviteBeingAccepted.asSharedFlow()

    suspend fun setInviteBeingAccepted(inviteId: String) {
        _inviteBeingAccepted.emit(AcceptTicketHelperModel(inviteId, AcceptTicketHelperModel.LoadingType.LOADING))
    }
    suspend fun setInviteLoadingComplete(inviteId: String) {
        _inviteBeingAccepted.emit(AcceptTicketHelperModel(inviteId, AcceptTicketHelperModel.LoadingType.LOADING_COMPLETE))
    }
    /**
     * Failure emits two events in order, ending the loading state before reporting the failure.
     */
    suspend fun setInviteFailed(inviteId: String) {
        _inviteBeingAccepted.emit(AcceptTicketHelperModel(inviteId, AcceptTicketHelperModel.LoadingType.LOADING_COMPLETE))
        _inviteBeingAccepted.emit(AcceptTicketHelperModel(inviteId, AcceptTicketHelperModel.LoadingType.FAILED))
    }
    suspend fun setInviteAcceptingDone(inviteId: String) {
        _inviteBeingAccepted.emit(AcceptTicketHelperModel(inviteId, AcceptTicketHelperModel.LoadingType.DONE))
    }
}
