/*
 * Click handlers that a row calls with its bound invite, one for details and one for accept.
 */
package com.dranotix.tickets.transfer.inapp.invites.ui.recyclerview

internal interface InviteViewCallback {
    val onDetails: (InviteItem) -> Unit
    val onAccept: (InviteItem) -> Unit
}
