/*
 * Holds what one ticket preview row displays: an optional status, texts, order code and nullable
 * button actions.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.ui

data class TicketPreviewUI(
    val status: STATUS? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val orderCode: String? = null,
    val viewTicketButtonCallback: (() -> Unit)?,
    val ticketDetailsButtonCallback: (() -> Unit)?,
    val manageTicketButtonCallback: (() -> Unit)?
){
    /**
     * Has the same five values as AssignEntity.STATUS.
     */
    enum class STATUS{
        AVAILABLE,
        NOT_AVAILABLE,
        PENDING,
        ACCEPTED,
        SCANNED
    }
}
