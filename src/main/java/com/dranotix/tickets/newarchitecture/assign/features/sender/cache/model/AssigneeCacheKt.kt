/*
 * Maps assignees between the data-layer entity and the cache model in both directions, handing
 * contact and ticket fields to their own converters. Null contacts, dependant lists and operations
 * stay null rather than becoming empty values, and each status maps to its same-named constant.
 */
@file:JvmName("AssigneeCacheKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssignOperationEntity
import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssigneeEntity

fun AssigneeEntity.toCache(): AssigneeCache = AssigneeCache(
    contact = this.contact?.toCache(),
    selectedTicket = this.selectedTicket.toCache(),
    status = when (this.status) {
        AssigneeEntity.Status.ACCEPTED -> AssigneeCache.Status.ACCEPTED
        AssigneeEntity.Status.PENDING -> AssigneeCache.Status.PENDING
    },
    dependantTickets = this.dependantTickets?.map { it.toCache() },
    assignOperation = this.assignOperation?.toCache()
)

/**
 * The operation entity is built here from id and url by position rather than through
 * AssignOperationCache.toData. The status when has no else branch, so any new AssigneeCache.Status
 * constant must be mapped here.
 */
fun AssigneeCache.toData(): AssigneeEntity = AssigneeEntity(
    contact = this.contact?.toData(),
    selectedTicket = this.selectedTicket.toData(),
    status = when (this.status) {
        AssigneeCache.Status.ACCEPTED -> AssigneeEntity.Status.ACCEPTED
        AssigneeCache.Status.PENDING -> AssigneeEntity.Status.PENDING
    },
    dependantTickets = this.dependantTickets?.map { it.toData() },
    assignOperation = this.assignOperation?.let { AssignOperationEntity(it.id, it.url) }
)
