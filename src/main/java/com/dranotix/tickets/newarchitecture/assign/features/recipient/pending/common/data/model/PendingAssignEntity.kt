package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.model

/**
 * Class representing a pending assignation as present in the data layer entity
 */
data class PendingAssignEntity(
    val eventId: String,
    val assignId:String,
    val ticketCount: Int,
    val eventTitle:String,
    val imageUrl:String,
    val time:String,
    val venueName:String,
    val city:String,
    val source:String)
