/*
 * Holds a cancel-transfer response that Gson reads from and writes to JSON. It carries job status
 * flags, a polling URL or link, a history of status records, and fields for polling a transfer:
 * key, reference, status, unprocessed order and rate. The companion functions convert between this
 * type and JSON text, building a fresh Gson instance on each call, so no state is shared.
 */
package com.dranotix.tickets.transfer

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.transfer.inapp.polling.response.PollingTransferStatus
import com.dranotix.tickets.transfer.inapp.polling.response.UnprocessedOrder

@StabilityInferred(parameters = 0)
data class TmxCancelTransferResponseBody(
    @SerializedName("wait") var wait: Int = 0,
    @SerializedName("polling_url") var pollingUrl: String? = null,
    @SerializedName("polling_link") var pollingLink: PollingLink? = null,
    @SerializedName("job_guid") var jobGuid: String? = null,
    @SerializedName("job_type") var jobType: String? = null,
    @SerializedName("current_status") var currentStatus: String? = null,
    @SerializedName("last_updated") var lastUpdated: String? = null,
    @SerializedName("completed") var isCompleted: Boolean = false,
    @SerializedName("succeeded") var isSucceeded: Boolean = false,
    @SerializedName("failed") var isFailed: Boolean = false,
    @SerializedName("status_records") var statusRecords: MutableList<StatusRecord>? = ArrayList(),
    @SerializedName("inconsistent_state") var isInconsistentState: Boolean = false,
    val pollingKey: String?,
    @SerializedName("transferReference") val transferId: String?,
    @SerializedName("transferStatus") val pollingStatus: PollingTransferStatus?,
    @SerializedName("unprocessedOrder") val unprocessedOrder: UnprocessedOrder?,
    val pollingRate: Long?
) {

    /**
     * Describes the polling endpoint as an href with its HTTP method and rel, next to the plain
     * pollingUrl string.
     */
    @StabilityInferred(parameters = 0)
    data class PollingLink(
        @SerializedName("description") var description: String? = null,
        @SerializedName("href") var href: String? = null,
        @SerializedName("method") var method: String? = null,
        @SerializedName("rel") var rel: String? = null
    )

    /**
     * One entry of statusRecords, with its own status text, timestamp and success and failure
     * flags.
     */
    @StabilityInferred(parameters = 0)
    data class StatusRecord(
        @SerializedName("status") var status: String? = null,
        @SerializedName("timestamp") var timestamp: String? = null,
        @SerializedName("succeeded") var isSucceeded: Boolean = false,
        @SerializedName("failed") var isFailed: Boolean = false
    )
    companion object {

        /**
         * From json
         */
        fun fromJson(
            response: String?
        ): TmxCancelTransferResponseBody? {
            // Gson returns null for null or empty input and throws JsonSyntaxException on
            // malformed JSON.
            return Gson().fromJson(
                response,
                TmxCancelTransferResponseBody::class.java
            )
        }

        /**
         * To json
         */
        fun toJson(tmxCancelTransferResponseBody: TmxCancelTransferResponseBody?): String {
            // A null argument yields the text "null", and by default Gson leaves out properties
            // whose value is null.
            return Gson().toJson(tmxCancelTransferResponseBody)
        }
    }
}
