/*
 * Models the three kinds of polling reply for an in-app ticket transfer as one sealed type, so a
 * `when` over it can cover every case. Each subclass passes its own status field up as the shared
 * status property, so callers can read the state without checking the subtype.
 */
package com.dranotix.tickets.transfer.inapp.polling.response

import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.eventlist.EventSource

sealed class TransferPollingResponse(val status: PollingTransferStatus) {

    /**
     * Only Accept maps its fields to explicit JSON names; tickets and ticketIds may be null, and
     * pollingRate can be changed after creation.
     */
    data class Accept(
        @SerializedName("acceptTransferStatus")
        val acceptTransferStatus: PollingTransferStatus,

        @SerializedName("pollingKey")
        val pollingKey: String,

        @SerializedName("source")
        val source: EventSource,

        @SerializedName("tickets")
        val pollingTickets: List<PollingTicket>?,

        @SerializedName("ticketIds")
        val ticketIds: List<String>?,

        var pollingRate: Long = 5000L,

        val inviteId: String
    ) : TransferPollingResponse(acceptTransferStatus)

    data class Create(
        val pollingKey: String,
        val transferReference: String,
        val transferStatus: PollingTransferStatus,
        val unprocessedOrder: UnprocessedOrder
    ) : TransferPollingResponse(transferStatus)

    data class Cancel(
        val error: String,
        val pollingKey: String,
        val transferReference: String,
        val transferStatus: PollingTransferStatus,
        val unprocessedOrder: UnprocessedOrder

    ) : TransferPollingResponse(transferStatus)
}
