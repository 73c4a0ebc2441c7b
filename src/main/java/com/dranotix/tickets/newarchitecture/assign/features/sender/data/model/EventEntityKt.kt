/*
 * Converts events in both directions between the domain Event and the data-layer EventEntity. The
 * id and name are kept, and each ticket is converted in order by its own mapper.
 */
@file:JvmName("EventEntityKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.data.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Event

/**
 * The mapped tickets are copied into a new mutable list, so the result never shares a list with
 * the source.
 */
internal fun Event.toData(): EventEntity =
    EventEntity(
        id = id,
        name = name,
        tickets = tickets.map { ticket ->
            ticket.toData()
        }.toMutableList()
    )

internal fun EventEntity.toDomain(): Event =
    Event(
        id = id,
        name = name,
        tickets = tickets.map { ticket ->
            ticket.toDomain()
        }.toMutableList()
    )
