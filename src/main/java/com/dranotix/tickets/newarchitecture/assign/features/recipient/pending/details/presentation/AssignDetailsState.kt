/*
 * Holds the state for loading and accepting a pending assign, with its own data, loading flag and
 * error text for each step.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.presentation

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.domain.model.AssignDetails

/**
 * Both parts default to null, so a new state holds neither step.
 */
data class AssignDetailsState(
    val details: Details? = null,
    val accept: Accept? = null
) {
    data class Details(
        val data: AssignDetails? = null,
        val isLoading: Boolean = false,
        val error: String? = null,
    )

    data class Accept(
        val isAccepted: Accepted? = null,
        val isLoading: Boolean = false,
        val error: String? = null,
    ) {
        data class Accepted(
            val ticketsCount: Int
        )
    }
}
