/*
 * Holds an alert message parsed from JSON: a title, a body, a meta block with a trigger point and
 * a list of actions that each have a title and a type. Gson maps the fields by the names in the
 * @SerializedName annotations. fromJson is the entry point. It turns malformed JSON into a logged
 * error and an empty object instead of throwing. Each nested type is Serializable with its own
 * fixed serialVersionUID.
 */
package com.dranotix.tickets.common

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.util.Log

import java.io.Serializable

data class TmxAlertMessageResponseObject(
    @SerializedName("title") var title: String? = null,
    @SerializedName("body") var body: String? = null,
    @SerializedName("meta") var meta: Meta? = null,
    @SerializedName("actions") var actions: List<Action> = ArrayList()
)
    : Serializable {
    data class Meta(
        @SerializedName("trigger_point") var triggerPoint: String? = null) : Serializable {
        companion object {
            private const val serialVersionUID: Long = 613932842984381
        }
    }

    data class Action(
        @SerializedName("title") var actionTitle: String? = null,
        @SerializedName("type") var actionType: String? = null)
        : Serializable {
        companion object {
            private const val serialVersionUID: Long = 613932842904931
        }
    }

    companion object {
        private const val serialVersionUID: Long = 38512842938575
        private val TAG = TmxAlertMessageResponseObject::class.java.simpleName
        fun fromJson(response: String?): TmxAlertMessageResponseObject? {
            val tmxAlertObjectGsonBuilder = GsonBuilder().create()
            return try {
                tmxAlertObjectGsonBuilder.fromJson<TmxAlertMessageResponseObject>(
                    response,
                    TmxAlertMessageResponseObject::class.java
                )
            } catch (e: JsonSyntaxException) {
                Log.e(TAG, "fromJson: " + e.message)
                TmxAlertMessageResponseObject()
            }
        }
    }

}
