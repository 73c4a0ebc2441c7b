/*
 * Gives the process one shared Handler that republishes each analytics action through a LiveData,
 * so observers receive the latest AnalyticsData.
 */
package com.dranotix.tickets.eventanalytic

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

@StabilityInferred(parameters = 0)
object UserAnalyticsDelegate {

    private class AnalyticsEventsActionsImpl : UserAnalyticsDelegate.Handler {

        private val analyticsLiveData = MutableLiveData<AnalyticsData>()

        override fun getLiveData(): LiveData<AnalyticsData> {
            return analyticsLiveData
        }

        override fun sendAnalyticsEvent(analyticsData: AnalyticsData?) {
            // Setting value must happen on the main thread; a null argument is delivered to
            // observers as null.
            analyticsLiveData.value = analyticsData
        }
    }

    @StabilityInferred(parameters = 0)
    data class AnalyticsData @JvmOverloads constructor(
        val actionName: String,
        val data: Bundle? = null,
    )

    /**
     * Renames the Java getter so it does not clash with getHandler() below.
     */
    @get:JvmName("handlerInstance")
    val handler : Handler = AnalyticsEventsActionsImpl()

    fun getHandler(): Handler = handler

    interface Handler {
        fun getLiveData(): LiveData<AnalyticsData>
        fun sendAnalyticsEvent(analyticsData: AnalyticsData?)
    }
}
