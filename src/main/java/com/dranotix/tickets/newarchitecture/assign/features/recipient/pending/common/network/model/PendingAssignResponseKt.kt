/*
 * Converts the network response into the data-layer PendingAssignEntity, pulling flat values out
 * of the nested event, image, date and venue objects.
 */
@file:JvmName("PendingAssignResponseKt")

package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.model

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.model.PendingAssignEntity

/**
 * Arguments are positional, so their order must match PendingAssignEntity's constructor; a null
 * url becomes "" and a null override text becomes "-".
 */
fun PendingAssignResponse.toData(): PendingAssignEntity {
    return PendingAssignEntity(
        event.eventId,
        assignId,
        ticketCount,
        event.name,
        event.eventImage.url ?: "",
        event.eventDate.timeOverrideText ?: "-",
        event.venue.name,
        event.venue.address.city,
        ticketSource,
    )
}
