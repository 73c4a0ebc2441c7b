/*
 * Defines the three transfer states, each read by Gson from its exact upper-case JSON name.
 */
package com.dranotix.tickets.transfer.inapp.polling.response

import com.google.gson.annotations.SerializedName

enum class PollingTransferStatus {
    @SerializedName("ACCEPTED")
    ACCEPTED,

    @SerializedName("COMPLETED")
    COMPLETED,

    @SerializedName("FAILED")
    FAILED,

}
