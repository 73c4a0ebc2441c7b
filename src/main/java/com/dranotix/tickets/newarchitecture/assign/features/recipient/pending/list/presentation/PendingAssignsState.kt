/*
 * Screen state for the pending list; both fields start null, and the view model replaces assigns
 * on success.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.presentation

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.model.PendingAssign

data class PendingAssignsState(
    val errorMsg: String? = null,
    val assigns: List<PendingAssign>? = null
)
