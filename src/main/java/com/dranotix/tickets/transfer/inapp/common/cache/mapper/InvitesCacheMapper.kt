/*
 * Converts invites field by field between the cache entity and the data model in both directions.
 * List order is kept, and each call returns a new list. The status enums map one-to-one by
 * constant, and the when expressions are exhaustive, so a new constant in either enum fails to
 * compile until it is mapped here.
 */
package com.dranotix.tickets.transfer.inapp.common.cache.mapper

import com.dranotix.tickets.transfer.inapp.common.cache.model.InviteEntity
import com.dranotix.tickets.transfer.inapp.common.data.model.InvitesDataModel

/**
 * Used by both getInvites and areInvitesBeignAccepted, so each of those reads builds new data
 * models.
 */
internal fun List<InviteEntity>.mapToData(): List<InvitesDataModel> =

    map { cacheEntity ->
        InvitesDataModel(
            senderName = cacheEntity.senderName,
            senderLastName = cacheEntity.senderLastName,
            senderEmail = cacheEntity.senderEmail,
            note = cacheEntity.note,
            eventId = cacheEntity.eventId,
            inviteId = cacheEntity.inviteId,
            orderId = cacheEntity.orderId,
            source = cacheEntity.source,
            acceptedStatus = cacheEntity.acceptedStatus.mapAcceptedStatusFromCacheToData()
        )
    }

/**
 * Produces new entities, so updating the acceptedStatus of a cached entity later does not change
 * the data models that were passed in.
 */
internal fun List<InvitesDataModel>.mapToCache(): List<InviteEntity> =

    map { model ->
        InviteEntity(
            senderName = model.senderName,
            senderLastName = model.senderLastName,
            senderEmail = model.senderEmail,
            note = model.note,
            eventId = model.eventId,
            inviteId = model.inviteId,
            orderId = model.orderId,
            source = model.source,
            acceptedStatus = model.acceptedStatus.mapAcceptedStatusFromDataToCache()
        )
    }

/**
 * Without an else branch, the compiler checks that every InviteEntity status is handled.
 */
internal fun InviteEntity.AcceptedStatus.mapAcceptedStatusFromCacheToData(): InvitesDataModel.AcceptedStatus {
    return when(this) {
        InviteEntity.AcceptedStatus.IDLE -> InvitesDataModel.AcceptedStatus.IDLE
        InviteEntity.AcceptedStatus.LOADING -> InvitesDataModel.AcceptedStatus.LOADING
        InviteEntity.AcceptedStatus.DONE -> InvitesDataModel.AcceptedStatus.DONE
    }
}

/**
 * This is the reverse of the cache-to-data mapping and is also used directly by
 * updateAcceptedStatus.
 */
internal fun InvitesDataModel.AcceptedStatus.mapAcceptedStatusFromDataToCache(): InviteEntity.AcceptedStatus {
    return when(this) {
        InvitesDataModel.AcceptedStatus.IDLE -> InviteEntity.AcceptedStatus.IDLE
        InvitesDataModel.AcceptedStatus.LOADING -> InviteEntity.AcceptedStatus.LOADING
        InvitesDataModel.AcceptedStatus.DONE -> InviteEntity.AcceptedStatus.DONE
    }
}
