/*
 * Holds the invites screen state as one immutable value whose defaults mean nothing loaded, idle
 * and no error; the nested sealed types give closed sets of loading and error cases.
 */
package com.dranotix.tickets.transfer.inapp.invites.presentation

import com.dranotix.tickets.transfer.inapp.details.ui.model.EventDetailUIModel
import com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview.InviteItem

internal data class InvitesState(
    val invites: List<InviteItem>? = null,
    val inviteDetails: EventDetailUIModel? = null,
    val inviteAccepted: String? = null,
    val inviteToDismiss: String? = null,
    val loadingType: LoadingType = LoadingType.Idle,
    val errorType: ErrorInviteType = ErrorInviteType.None,
    val loadEvents: Boolean = false,
    val loadInvites: Boolean = false,
    val noEventsAndNoInvites: Boolean = false
) {
    /**
     * The accept and completion cases carry an invite id, so the state names which single invite
     * they refer to.
     */
    sealed class LoadingType {
        object Idle : LoadingType()
        object Invites: LoadingType()
        object InviteDetails: LoadingType()
        data class AcceptInvite(val inviteId: String) : LoadingType()
        data class LoadingCompleted(val inviteId: String) : LoadingType()
    }

    /**
     * Each case other than None and Failed names a stage; AcceptInvite also keeps the failing
     * invite's id.
     */
    sealed class ErrorInviteType {
        object None: ErrorInviteType()
        data class Failed(val msg: String) : ErrorInviteType()
        data class InvitesList(val msg: String) : ErrorInviteType()
        data class InviteDetails(val msg: String) : ErrorInviteType()
        data class AcceptInvite(val msg: String, val inviteId: String) : ErrorInviteType()
    }
}
