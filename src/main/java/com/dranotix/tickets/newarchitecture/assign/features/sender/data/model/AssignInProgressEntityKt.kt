/*
 * Maps the domain AssignInProgress to its data entity, converting each part on its own so a null
 * part stays null, while tickets and assignees use their own toData mappers.
 */
@file:JvmName("AssignInProgressEntityKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.data.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.AssignInProgress

fun AssignInProgress.toData(): AssignInProgressEntity = AssignInProgressEntity(
    assignOperation = assignOperation?.let { AssignOperationEntity(it.id, it.url) },
    ownerTicket = ownerTicket?.toData(),
    ownerDependantTickets = ownerDependantTickets?.map { it.toData() },
    assignees = assignees?.map { it.toData() },
)
