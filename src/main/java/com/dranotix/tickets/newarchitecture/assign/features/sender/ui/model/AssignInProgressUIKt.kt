@file:JvmName("AssignInProgressUIKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.AssignInProgress
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.AssignOperation
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Assignee
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact

fun AssignInProgressUI.toDomain(): AssignInProgress {
    return AssignInProgress(
        assignOperation = assignOperation?.let {
            // The id and url are copied straight across. Each assignee's own operation below is
            // converted the same way.
            AssignOperation(
                id = it.id,
                url = it.url
            )
        },
        ownerTicket = ownerTicket?.toDomain(),
        ownerDependantTickets = ownerDependantTickets?.map { it.toDomain() },
        assignees = assignees?.map { uiAssignee ->
            Assignee(
                contact = uiAssignee.contact?.let { contactUI ->
                    Contact(
                        firstName = contactUI.firstName,
                        lastName = contactUI.lastName,
                        info = contactUI.info,
                        type = when (contactUI.type) {
                            // This when is an expression, so it must be exhaustive: a new
                            // ContactUI.Type constant stops compilation until it is mapped here.
                            AssignInProgressUI.ContactUI.Type.PHONE -> Contact.Type.PHONE
                            AssignInProgressUI.ContactUI.Type.MAIL -> Contact.Type.MAIL
                        }
                    )
                },
                selectedTicket = uiAssignee.selectedTicket.toDomain(),
                status = when (uiAssignee.status) {
                    // The mapping is one to one, PENDING to PENDING and ACCEPTED to ACCEPTED. Any
                    // new AssigneeUI.Status constant must also be added here, or compilation
                    // fails.
                    AssignInProgressUI.AssigneeUI.Status.PENDING -> Assignee.Status.PENDING
                    AssignInProgressUI.AssigneeUI.Status.ACCEPTED -> Assignee.Status.ACCEPTED
                },
                dependantTickets = uiAssignee.dependantTickets?.map { it.toDomain() },
                assignOperation = uiAssignee.assignOperation?.let { assignOpUI ->
                    AssignOperation(
                        id = assignOpUI.id,
                        url = assignOpUI.url
                    )
                }
            )
        }
    )
}
