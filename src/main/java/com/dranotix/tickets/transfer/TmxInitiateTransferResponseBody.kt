/*
 * Models the response to starting a ticket transfer, mapped from JSON through Gson, which carries
 * what is needed to poll the transfer afterwards.
 */
package com.dranotix.tickets.transfer

import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.transfer.inapp.polling.response.PollingTransferStatus
import com.dranotix.tickets.transfer.inapp.polling.response.UnprocessedOrder
import kotlin.jvm.JvmField

/**
 * JSON keys transfer_url, transferReference and transferStatus land in differently named
 * properties, while unannotated ones use their own names; recipient, note and transferType are
 * mutable public fields.
 */
data class TmxInitiateTransferResponseBody(
    @SerializedName("transfer_url")
    val transferUrl: String? = null,

    @JvmField
    var recipient: InitiateTransferPostBody.TransferRecipient? = null,

    @JvmField
    var note: String? = null,

    @JvmField
    var transferType: TransferRecipientType? = null,

    val pollingKey: String?,

    @SerializedName("transferReference")
    val transferId: String?,

    @SerializedName("transferStatus")
    val pollingStatus: PollingTransferStatus?,

    @SerializedName("unprocessedOrder")
    val unprocessedOrder: UnprocessedOrder?,

    val pollingRate: Long?,
)
