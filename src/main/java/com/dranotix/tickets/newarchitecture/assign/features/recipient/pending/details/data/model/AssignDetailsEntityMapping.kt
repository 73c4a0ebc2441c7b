/*
 * Converts a network entity into the domain AssignDetails by copying each field and adding the
 * assign id the caller supplies. Java code sees this function under AssignDetailsEntityKt.
 */
@file:JvmName("AssignDetailsEntityKt")

package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.model

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.model.AssignDetails

fun AssignDetailsEntity.toDomain(assignId: String) =
    AssignDetails(
        assignId = assignId,
        eventId = eventId,
        eventTitle = eventTitle,
        eventDescription = eventDescription,
        eventImage = eventImage,
        tickets = tickets.map {
            // Tickets keep their order, and an empty list maps to an empty list.
            AssignDetails.Ticket(
                title = it.title,
                isDependant = it.isDependant
            )
        }
    )
