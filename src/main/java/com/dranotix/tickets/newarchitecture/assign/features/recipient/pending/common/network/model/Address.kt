package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.model

/**
 * The venue address of a pending assign; toData reads only the city.
 */
data class Address(
    val city: String
)
