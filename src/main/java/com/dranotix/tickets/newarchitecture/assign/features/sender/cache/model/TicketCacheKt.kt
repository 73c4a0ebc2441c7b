/*
 * Maps tickets between the cache and data models field by field, translating both transferStatus
 * and status through explicit name-to-name enum cases.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.TicketEntity

/**
 * The when blocks have no else branch, so adding a Status constant on either side stops
 * compilation until a matching branch is added here.
 */
internal fun TicketCache.toData(): TicketEntity =
    TicketEntity(id, title,
        when(transferStatus) {
            TicketCache.Status.AVAILABLE -> TicketEntity.Status.AVAILABLE
            TicketCache.Status.INELIGIBLE -> TicketEntity.Status.INELIGIBLE
        },
        when(status) {
            TicketCache.Status.AVAILABLE -> TicketEntity.Status.AVAILABLE
            TicketCache.Status.INELIGIBLE -> TicketEntity.Status.INELIGIBLE
        },
        isScanned, isArchtics
    )

internal fun TicketEntity.toCache(): TicketCache =
    TicketCache(id, title,
        when(transferStatus) {
            TicketEntity.Status.AVAILABLE -> TicketCache.Status.AVAILABLE
            TicketEntity.Status.INELIGIBLE -> TicketCache.Status.INELIGIBLE
        },
        when(status) {
            TicketEntity.Status.AVAILABLE -> TicketCache.Status.AVAILABLE
            TicketEntity.Status.INELIGIBLE -> TicketCache.Status.INELIGIBLE
        },
        isScanned, isArchtics
    )
