/*
 * Parcelable UI state for an assign in progress: the operation, the owner's ticket and its
 * dependant tickets, and the assignees. Every top-level field defaults to null, so partial state
 * can be built and saved or restored through Parcelize.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model

import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.parcelize.Parcelize

@Parcelize
@StabilityInferred(parameters = 0)
data class AssignInProgressUI(
    val assignOperation: AssignOperationUI? = null,
    val ownerTicket: TicketUI? = null,
    val ownerDependantTickets: List<TicketUI>? = null,
    val assignees: List<AssigneeUI>? = null
) : Parcelable {

    @StabilityInferred(parameters = 0)
    @Parcelize
    data class AssignOperationUI(val id: String, val url: String) : Parcelable

    /**
     * Only `status` is a var and defaults to PENDING, so it can change after construction. Because
     * it is in the primary constructor, it also affects equals and hashCode.
     */
    @StabilityInferred(parameters = 0)
    @Parcelize
    data class AssigneeUI(
        val contact: ContactUI? = null,
        val selectedTicket: TicketUI,
        var status: Status = Status.PENDING,
        val dependantTickets: List<TicketUI>? = null,
        val assignOperation: AssignOperationUI? = null
    ) : Parcelable {
        enum class Status { ACCEPTED, PENDING }
    }

    @StabilityInferred(parameters = 0)
    @Parcelize
    data class ContactUI(val firstName: String, val lastName: String, val info: String, val type: Type) :
        Parcelable {
        enum class Type { MAIL, PHONE }
    }
}
