/*
 * Holds the polling key and polling rate from an accepted invite. The static parser logs and
 * returns null instead of throwing, so null or malformed input both yield null.
 */
package com.dranotix.tickets.transfer.inapp.polling

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.util.Log

data class AcceptInviteResponse(@SerializedName("polling_key") val pollingKey: String,
                                @SerializedName("polling_rate") var pollingRate: Long = 5000) {

    companion object {
        private val TAG = AcceptInviteResponse::class.java.simpleName

        @JvmStatic
        fun fromJson(response: String?): AcceptInviteResponse? {
            try {
                // Any RuntimeException from Gson, such as malformed JSON, is caught below, so
                // callers only ever see a result or null.
                return GsonBuilder().create().fromJson(response, AcceptInviteResponse::class.java)
            } catch (e: RuntimeException) {
                Log.e(TAG, "Error parsing JSON: " + e.message)
            }
            return null
        }
    }
}
