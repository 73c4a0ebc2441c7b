package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.model

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.model.PendingAssign

/**
 * Convert an [PendingAssignEntity] to a [PendingAssign]
 */
fun PendingAssignEntity.toDomain() = PendingAssign(
        eventId = eventId,
        assignId = assignId,
        ticketCount = ticketCount,
        eventTitle = eventTitle,
        imageUrl =imageUrl,
        time = time,
        venueName = venueName,
        city = city,
        source = source
)
