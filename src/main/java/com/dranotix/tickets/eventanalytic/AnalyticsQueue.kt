/*
 * Keeps pending events as one JSON array string in private shared preferences, and that string is
 * the only queue: putEvent and send reread it every time. A send posts the device info together
 * with all pending events. The sending flag then blocks further sends until the sender calls back.
 * On success that many events are dropped from the front of the stored array.
 */
package com.dranotix.tickets.eventanalytic

import android.content.Context
import com.dranotix.tickets.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Collects analytics events and sends them in batches through TmxAnalyticsSender. Pending events
 * are kept in shared preferences, so they survive a restart until they are sent or the cache is
 * cleared. A batch is sent once [batchSize] events are waiting, or at once on [send].
 */
class AnalyticsQueue(context: Context) {

    enum class AnalyticsEventType {
        DEVICE_INFO, DATETIME_CHANGED, NTP_SYNC, SECURE_VIEW_NOT_REFRESHED, LOGIN, RENDER_BARCODE, RET_SCREENSHOT
    }

    private val preferences = context.applicationContext.getSharedPreferences(QUEUE_FILE, Context.MODE_PRIVATE)
    private val sender = TmxAnalyticsSender(context.applicationContext)
    private var batchSize = DEFAULT_BATCH_SIZE
    private var mDeviceInfo: JSONObject? = null
    /**
     * Cleared by the sender's callbacks, which run outside the object's lock.
     */
    @Volatile
    private var sending = false

    /**
     * Sent with every batch; null until the device info could be built.
     */
    val deviceInfo: JSONObject?
        get() = mDeviceInfo

    fun setDeviceInfo(deviceInfo: JSONObject?) {
        mDeviceInfo = deviceInfo
    }

    fun setApiKey(apiKey: String) {
        sender.apiKey = apiKey
    }

    fun setBatchSize(batchSize: Int) {
        this.batchSize = batchSize
    }

    @Synchronized
    fun putEvent(event: JSONObject) {
        val events = pendingEvents().put(event)
        store(events)
        // Example: with batch size 30 and 29 stored, this event makes 30 and the batch goes out.
        if (events.length() >= batchSize) send()
    }

    /**
     * Sends every pending event now, unless a batch is still on its way. They are dropped once the
     * server took them, and kept for the next batch when sending failed.
     */
    @Synchronized
    fun send() {
        val events = pendingEvents()
        if (sending || events.length() == 0) return
        val body = JSONObject()
        try {
            // org.json removes a key that is put with null, so without device info the body has no
            // device key.
            body.put("device", mDeviceInfo)
            body.put("events", events)
        } catch (e: JSONException) {
            Log.e(TAG, "Error building analytics batch", e)
            return
        }
        // Set only after the body was built, so a JSON failure above leaves no send blocked.
        sending = true
        sender.send(body.toString(), object : TmxAnalyticsSender.AnalyticsResultListener {
            override fun onSuccess() {
                // Uses the count taken when the batch was built: with 30 sent and 4 put meanwhile,
                // the 4 remain.
                removeSent(events.length())
                sending = false
            }
            override fun onError() {
                // The events stay stored and go out with the next send.
                sending = false
                Log.e(TAG, "Analytics batch not sent, kept for later")
            }
        })
    }

    @Synchronized
    fun clearCache() {
        preferences.edit().remove(EVENTS_KEY).apply()
    }

    @Synchronized
    private fun removeSent(count: Int) {
        val events = pendingEvents()
        val left = JSONArray()
        for (i in count until events.length()) left.put(events.get(i))
        store(left)
    }

    /**
     * A missing key reads as an empty array, and so does text that cannot be parsed.
     */
    private fun pendingEvents(): JSONArray = try {
        JSONArray(preferences.getString(EVENTS_KEY, "[]"))
    } catch (e: JSONException) {
        JSONArray()
    }

    private fun store(events: JSONArray) {
        // apply updates the in-memory preferences at once, so the next read already sees this
        // array.
        preferences.edit().putString(EVENTS_KEY, events.toString()).apply()
    }

    companion object {
        private val TAG = AnalyticsQueue::class.java.simpleName
        private const val QUEUE_FILE = "presence_sdk_analytics_queue"
        private const val EVENTS_KEY = "events"
        private const val DEFAULT_BATCH_SIZE = 30

        /**
         * An event of [type] with its time (ms since epoch) and optional [data].
         */
        @JvmStatic
        fun makeAnalyticsEvent(type: AnalyticsEventType, data: JSONObject? = null): JSONObject =
            JSONObject().apply {
                put("type", type.name)
                put("ts", System.currentTimeMillis())
                if (data != null) put("data", data)
            }
    }
}
