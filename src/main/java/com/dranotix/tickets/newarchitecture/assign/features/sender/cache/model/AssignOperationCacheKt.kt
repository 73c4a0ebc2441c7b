/*
 * Converts assign operations between the data-layer entity and the cache model, copying id and url
 * by name in both directions.
 */
@file:JvmName("AssignOperationCacheKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.AssignOperationEntity

fun AssignOperationEntity.toCache() = AssignOperationCache(id = id, url = url)

fun AssignOperationCache.toData() = AssignOperationEntity(id = id, url = url)
