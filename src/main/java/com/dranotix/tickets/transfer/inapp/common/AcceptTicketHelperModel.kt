/*
 * Pairs an invite id with one of four accept-progress stages.
 */
package com.dranotix.tickets.transfer.inapp.common

internal data class AcceptTicketHelperModel(
    val inviteId: String,
    val loadingType: LoadingType
) {

    enum class LoadingType {
        LOADING,
        LOADING_COMPLETE,
        DONE,
        FAILED
    }
}
