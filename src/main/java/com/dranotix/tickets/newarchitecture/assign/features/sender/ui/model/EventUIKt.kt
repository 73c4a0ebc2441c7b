/*
 * Converts EventUI to a domain Event by position, mapping each ticket in list order.
 */
@file:JvmName("EventUIKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Event

fun EventUI.toDomain(): Event {
    return Event(
        id,
        name,
        tickets.map { it.toDomain() }
    )
}
