@file:JvmName("AssigneeEntityKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.data.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.AssignOperation
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Assignee

internal fun AssigneeEntity.toDomain(): Assignee =
    Assignee(
        contact = contact?.toDomain(),
        selectedTicket = selectedTicket.toDomain(),
        status = when (status) {
            // There is no else branch, so adding a status constant to either enum stops
            // compilation until this mapping and the reverse one are extended.
            AssigneeEntity.Status.ACCEPTED -> Assignee.Status.ACCEPTED
            AssigneeEntity.Status.PENDING -> Assignee.Status.PENDING
        },
        dependantTickets = dependantTickets?.map { it.toDomain() },
        assignOperation = assignOperation?.let {
            // Only id and url are copied into the domain operation.
            AssignOperation(id = it.id, url = it.url)
        }
    )

internal fun Assignee.toData(): AssigneeEntity {
    return AssigneeEntity(
        contact = contact?.toData(),
        selectedTicket = selectedTicket.toData(),
        status = when (status) {
            Assignee.Status.ACCEPTED -> AssigneeEntity.Status.ACCEPTED
            Assignee.Status.PENDING -> AssigneeEntity.Status.PENDING
        },
        dependantTickets = dependantTickets?.map { it.toData() },
        assignOperation = assignOperation?.let {
            // The entity is rebuilt from the same two fields, id and url.
            AssignOperationEntity(id = it.id, url = it.url)
        }
    )
}
