/*
 * Converts contacts between the data-layer entity and the cache model, copying names and info
 * unchanged and mapping the type to its same-named constant.
 */
@file:JvmName("ContactCacheKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.data.model.ContactEntity

fun ContactEntity.toCache(): ContactCache = ContactCache(
    firstName = this.firstName,
    lastName = this.lastName,
    info = this.info,
    type = when (this.type) {
        ContactEntity.Type.MAIL -> ContactCache.Type.MAIL
        ContactEntity.Type.PHONE -> ContactCache.Type.PHONE
    }
)

/**
 * The when over ContactCache.Type has no else branch, so any new constant added to that enum must
 * be mapped here too.
 */
fun ContactCache.toData(): ContactEntity = ContactEntity(
    firstName = this.firstName,
    lastName = this.lastName,
    info = this.info,
    type = when(this.type) {
        ContactCache.Type.MAIL -> ContactEntity.Type.MAIL
        ContactCache.Type.PHONE -> ContactEntity.Type.PHONE
    }
)
