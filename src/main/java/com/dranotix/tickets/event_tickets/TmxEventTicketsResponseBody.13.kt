/*
 * Declares Gson-mapped, Java-serializable shapes for an event-tickets response: voided orders,
 * field-level errors, prices and a status block. The static fromJson turns a raw string into the
 * outer type through Gson, logging and returning null when parsing throws. Price can also be
 * written back out to org.json through toJSON.
 */
package com.dranotix.tickets.event_tickets

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.util.Log
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class TmxEventTicketsResponseBody {
    @StabilityInferred(parameters = 0)
    data class HostVoidedOrder(
        @SerializedName("order_id") @JvmField var mOrderId: String? = null,
        @SerializedName("param_ref") @JvmField var refOrderId: String? = null,
        @SerializedName("display_order_id") var mDisplayOrderId: String? = null,
        @SerializedName("order_status") var orderStatus: String? = null,
        @SerializedName("encoded_order_id") var mEncodedOrderId: String? = null
    ) : Serializable {
        companion object {
            /**
             * A fixed id keeps previously serialized instances readable after compatible changes
             * to the class.
             */
            private const val serialVersionUID = 1352682080087740168L
        }
    }

    @StabilityInferred(parameters = 0)
    data class PrefetchError(
        @SerializedName("fields") var fields: List<String>? = null,
        @SerializedName("error_code") var errorCode: Int = 0,
        @SerializedName("description") var description: String? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 954058946577234595L
        }
    }

    @StabilityInferred(parameters = 0)
    data class Price(
        @SerializedName("currency") var currency: String? = null,
        @SerializedName("amount") var amount: String? = null,
        @SerializedName("amountInCents") var amountInCents: Int = 0
    ) : Serializable {
        /**
         * Builds a fresh object on each call. A null amount or currency leaves that key out,
         * because org.json drops keys that are put with null.
         */
        fun toJSON(): JSONObject {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("amount", amount)
                jsonObject.put("currency", currency)
                jsonObject.put("amountInCents", amountInCents)
            } catch (e: JSONException) {
                Log.e(TAG, "JSON Error exporting Price to JSON " + e.message)
            }
            return jsonObject
        }

        companion object {
            private const val serialVersionUID = 5600796456422503742L
        }
    }

    @StabilityInferred(parameters = 0)
    data class ResponseBody(
        @SerializedName("status_code") @JvmField var statusCode: Int = 0,
        @SerializedName("description") @JvmField var description: String? = null,
        @SerializedName("errors") @JvmField var errors: List<PrefetchError>? = null
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 954058649675642395L
        }
    }

    companion object {
        private val TAG = javaClass.getSimpleName()
        @JvmStatic
        fun fromJson(response: String?): TmxEventTicketsResponseBody? {
            var body: TmxEventTicketsResponseBody?
            try {
                // A new Gson with default settings is built on every call.
                val gsonBuilder = GsonBuilder().create()
                body = gsonBuilder.fromJson(response, TmxEventTicketsResponseBody::class.java)
            } catch (e: RuntimeException) {
                Log.e(TAG, "Error parsing JSON: " + e.message)
                body = null
            }
            return body
        }
    }
}
