/*
 * Turns an AssignEntity into a TicketPreviewUI, choosing texts, status and buttons by whether the
 * ticket was received or sent and whether the current user holds it. Strings come from the bridge
 * returned by AssignInjector, and each text becomes an empty string when that bridge is null. The
 * callbacks call the given navigation only when clicked, so a null navigation makes them do
 * nothing.
 */
@file:JvmName("TicketPreviewUIKt")

package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.ui

import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.common.psdkbridge.CurrentUser
import com.dranotix.tickets.newarchitecture.assign.common.ui.isEqualsTo
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.data.AssignEntity
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.navigation.TicketPreviewNavigation

fun AssignEntity.mapToUI(orderId: String?, currentUser: CurrentUser?, navigation: TicketPreviewNavigation?) = when (type) {
    is AssignEntity.Type.Receiver -> TicketPreviewUI(
        status = null,
        title = type.run {
            // A received ticket's title fills the assigned-to template with the "your dependant"
            // or "you" string. Its status, subtitle and order code stay null, and it offers only
            // the barcode action.
            AssignInjector.getPSDKBridge()?.getStringResource(
                R.string.tickets_assign_assigned_to,
                if (type.isDependant) {
                    AssignInjector.getPSDKBridge()?.getStringResource(R.string.tickets_assign_your_dependant).orEmpty()
                } else {
                    AssignInjector.getPSDKBridge()?.getStringResource(R.string.tickets_assign_you).orEmpty()
                }
            ).orEmpty()
        },
        viewTicketButtonCallback = { navigation?.openBarcodeScreen() },
        ticketDetailsButtonCallback = null,
        manageTicketButtonCallback = null
    )
    is AssignEntity.Type.Sender -> {
        // Treats the ticket as the user's own when the assign type is "SELF", or when the
        // assignee's email or phone matches the current user's under isEqualsTo.
        val isSelf = kotlin.run {
            return@run type.assignType == "SELF"
                    || type.assignee.email isEqualsTo currentUser?.email
                    || type.assignee.phone isEqualsTo currentUser?.phone
        }
        // Tickets assigned to the current user carry no status unless they are held for a dependant.
        val assignStatus = kotlin.run {
            if(isSelf && !type.isDependant)
                return@run null
            // Maps each entity status to the UI status of the same name. The when must cover every
            // case, so a new entity status needs a branch here.
            when(type.status) {
                AssignEntity.STATUS.AVAILABLE -> TicketPreviewUI.STATUS.AVAILABLE
                AssignEntity.STATUS.NOT_AVAILABLE -> TicketPreviewUI.STATUS.NOT_AVAILABLE
                AssignEntity.STATUS.PENDING -> TicketPreviewUI.STATUS.PENDING
                AssignEntity.STATUS.ACCEPTED -> TicketPreviewUI.STATUS.ACCEPTED
                AssignEntity.STATUS.SCANNED -> TicketPreviewUI.STATUS.SCANNED
            }
        }
        // An ACCEPTED ticket gets a details button instead of a view button; any other status,
        // including null, gets the view button. The manage button exists only when the bridge is
        // present and assignFlowEnabled is true.
        TicketPreviewUI(
            status = assignStatus,
            orderCode = orderId,
            manageTicketButtonCallback = AssignInjector.getPSDKBridge()?.takeIf { it.assignFlowEnabled }?.let {
                { navigation?.openAssignFlow() }
            },
            viewTicketButtonCallback = if (assignStatus != TicketPreviewUI.STATUS.ACCEPTED) { { navigation?.openBarcodeScreen() } } else null,
            ticketDetailsButtonCallback = if (assignStatus == TicketPreviewUI.STATUS.ACCEPTED ) { { navigation?.openTicketDetailsScreen() } } else null,
            subtitle = if (isSelf) {
                // Own tickets read "assigned to you", plus the dependant suffix only when
                // isDependant is true.
                AssignInjector.getPSDKBridge()?.getStringResource(R.string.tickets_assign_preview_assigned_to_you)
                    .orEmpty().plus(type.isDependant.takeIf { it == true }?.run {
                        AssignInjector.getPSDKBridge()?.getStringResource(R.string.tickets_assign_dependant_suffix).orEmpty()
                    }.orEmpty())
            } else {
                // Other tickets join the pending or assigned-to text, a space, the first name, a
                // space, the last name and the optional suffix. For example, a PENDING dependant
                // gives pending text + " First Last" + suffix.
                if (assignStatus == TicketPreviewUI.STATUS.PENDING) {
                    AssignInjector.getPSDKBridge()?.getStringResource(R.string.tickets_assign_pending_to).orEmpty()
                } else {
                    AssignInjector.getPSDKBridge()?.getStringResource(R.string.tickets_assign_preview_assigned_to).orEmpty()
                }.plus(" ${type.assignee.firstName} ${type.assignee.lastName}".plus(type.isDependant.takeIf { it == true }?.run {
                    AssignInjector.getPSDKBridge()?.getStringResource(R.string.tickets_assign_dependant_suffix).orEmpty()
                }.orEmpty())
                )
            }
        )
    }
}
