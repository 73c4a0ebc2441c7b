package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.model.AssignDetailsEntity

internal fun AssignDetailsResponse.toData(
    getEventDetailsDescription: (AssignDetailsResponse) -> String,
): AssignDetailsEntity {
    return AssignDetailsEntity(
        eventId = eventId,
        name = name,
        description = getEventDetailsDescription(this),
        eventImage = eventImage?.url,
        tickets = tickets.map { ticketResponse ->
            AssignDetailsEntity.TicketEntity(
                description = "Sec ${ticketResponse.sectionLabel}, Row ${ticketResponse.rowLabel}, Seat ${ticketResponse.seatLabel}",
                isDependent = ticketResponse.dependent,
            )
        }
    )
}
