/*
 * Error body that Gson fills from the JSON key alert_messages; alertMessages stays null when that
 * key is missing.
 */
package com.dranotix.tickets.eventlist

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.common.TmxAlertMessageResponseObject

@StabilityInferred(parameters = 0)
data class TmxEventListErrorResponseBody(@SerializedName("alert_messages") val alertMessages: List<TmxAlertMessageResponseObject>? = null)
