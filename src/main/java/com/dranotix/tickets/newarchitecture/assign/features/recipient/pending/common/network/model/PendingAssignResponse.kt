/*
 * Top-level Gson body for a pending ticket assignment, which toData flattens into
 * PendingAssignEntity.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only assign_id is annotated, so the other keys must match each property's name under Gson's
 * policy.
 */
data class PendingAssignResponse(
    val event: Event,
    @SerializedName("assign_id")
    val assignId: String,
    val expirationDatetime: String,
    val status: String,
    val sender: Sender,
    val ticketCount: Int,
    val ticketSource: String,
)
