/*
 * Records a handful of SDK analytics events by turning each tracking call into a JSON-backed event
 * and handing it to one AnalyticsQueue, while the other AnalyticsApi calls record nothing here.
 * Construction builds the device description once, from the HMAC id held by TokenManager, and
 * stores it in the queue, so trackDevice later reads it back from there. Events that carry detail
 * pack it into a single pipe-separated "el" string. One process-wide instance comes from
 * getInstance, and batch size, cache clearing and sending are passed straight through to the
 * queue.
 */
package com.dranotix.tickets.eventanalytic

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.WindowManager
import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.newarchitecture.util.text.isNfcSupported
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.Log
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class TmxProxyAnalyticsApi private constructor(context: Context) : AnalyticsApi {

    /**
     * Holds the application context so the long-lived singleton keeps no reference to a
     * short-lived context; the queue below is built from the context as passed.
     */
    private val mContext: Context = context.applicationContext
    private val queue = AnalyticsQueue(context)

    init {
        // Without an HMAC id no device info is built and the queue receives null, so trackDevice
        // then sends whatever deviceInfo the queue holds in that case.
        val key = TokenManager.getInstance(context).getHmacId()
        queue.setDeviceInfo(if (key != null) prepareDeviceInfo(key) else null)
    }

    override fun setApiKey(consumerKey: String) {
        queue.setApiKey(consumerKey)
    }

    override fun trackDevice() {
        val event = AnalyticsQueue.makeAnalyticsEvent(
            AnalyticsQueue.AnalyticsEventType.DEVICE_INFO,
            queue.deviceInfo
        )
        queue.putEvent(event)
    }

    override fun trackEventDetails(eventDetails: AnalyticsConstants.EventDetails) {}

    override fun trackEntryMethod(
        eventId: String,
        entryType: AnalyticsConstants.EntryType
    ) {
    }

    override fun trackTransferInit(ticketsNumber: Int) {}
    override fun trackTransferCancel(ticketsNumber: Int) {}
    override fun trackDatetimeChanged() {
        val event = AnalyticsQueue.makeAnalyticsEvent(
            AnalyticsQueue.AnalyticsEventType.DATETIME_CHANGED,
        )
        queue.putEvent(event)
    }

    override fun trackNtpTimeSync(
        serverPool: String,
        syncSucceeded: Boolean,
        hasNetworkAccess: Boolean,
        offset: Long
    ) {
        val data = JSONObject()
        try {
            // Example: pool "p", success true, no network and offset 120 give "p|true|false|120";
            // a failed put is only logged, and the event is still queued with whatever data holds.
            data.put("el", "$serverPool|$syncSucceeded|$hasNetworkAccess|$offset")
        } catch (ex: Exception) {
            Log.e(TAG, "Error building analytics Event for DEVICE_INFO type")
        }
        val event = AnalyticsQueue.makeAnalyticsEvent(
            AnalyticsQueue.AnalyticsEventType.NTP_SYNC,
            data
        )
        queue.putEvent(event)
    }

    override fun trackSecureViewNotRefreshed() {
        val event = AnalyticsQueue.makeAnalyticsEvent(
            AnalyticsQueue.AnalyticsEventType.SECURE_VIEW_NOT_REFRESHED
        )
        queue.putEvent(event)
    }

    override fun trackPostingInitiated(postingDetails: AnalyticsConstants.PostingDetails) {}
    override fun trackPostingCancelled(ticketsNumber: Int, postingId: String) {}
    override fun trackPostingEdit(postingDetails: AnalyticsConstants.PostingDetails) {}
    override fun trackAccountDetails(accountDetails: AnalyticsConstants.AccountDetails) {}
    override fun trackLogin(
        type: TMLoginApi.BackendName,
        teamClientId: String,
        success: Boolean
    ) {
        val data = JSONObject()
        try {
            data.put("el", teamClientId)
        } catch (ex: Exception) {
            Log.e(TAG, "Error building analytics Event")
        }
        val event = AnalyticsQueue.makeAnalyticsEvent(
            AnalyticsQueue.AnalyticsEventType.LOGIN,
            data
        )
        queue.putEvent(event)
    }

    override fun trackLogout(email: String, backendName: TMLoginApi.BackendName) {}
    override fun renderBarcode(isFirstTime: Boolean, ticketId: String?, eventId: String?) {
        val data = JSONObject()
        try {
            data.put(
                "el",
                "$isFirstTime|${ticketId ?: "-1"}|${eventId ?: "-1"}"
            )
        } catch (ex: Exception) {
            Log.e(TAG, "Error building analytics Event")
        }
        val event = AnalyticsQueue.makeAnalyticsEvent(
            AnalyticsQueue.AnalyticsEventType.RENDER_BARCODE,
            data
        )
        queue.putEvent(event)
    }

    override fun screenshotTaken() {
        val event = AnalyticsQueue.makeAnalyticsEvent(
            AnalyticsQueue.AnalyticsEventType.RET_SCREENSHOT
        )
        queue.putEvent(event)
    }

    override fun trackTicketDetails(eventId: String) {}
    override fun trackWallet(eventId: String) {}
    override fun clearCache() {
        queue.clearCache()
    }

    override fun setBatchSize(batchSize: Int) {
        queue.setBatchSize(batchSize)
    }

    override fun forceSend() {
        queue.send()
    }

    /**
     * Builds the DEVICE_INFO payload with keys added in order, so an exception part way, for
     * example from getPackageInfo, leaves the later keys out and the partly filled object is still
     * returned.
     */
    private fun prepareDeviceInfo(hhmac: String): JSONObject {
        val deviceJson = JSONObject()
        try {
            deviceJson.apply {
                put("did", AnalyticsUtils.getUniqueDeviceId(mContext))
                put("db", Build.BRAND)
                put("dm", Build.MODEL)
                put("ot", "Android")
                put("ov", Build.VERSION.RELEASE)
                put("apn", mContext.applicationInfo.name)
                put("apid", mContext.packageName)
                put("hhmac", hhmac)
                put(
                    "apv",
                    mContext
                        .packageManager
                        .getPackageInfo(mContext.packageName, 0)
                        .versionName
                )
                put("sv", CommonUtils.getPsdkVersionString())
                val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                //Actual resolution
                val metrics = Resources.getSystem().displayMetrics
                val height = metrics.heightPixels
                val width = metrics.widthPixels
                val density = metrics.density
                put("rpx", "${height}x$width")
                // Pixels divided by density and truncated: 2400x1080 at density 2.75 gives
                // 872x392.
                put("rdp", "${(height / density).toInt()}x${(width / density).toInt()}")
                put("nfc", mContext.isNfcSupported())
            }
        } catch (ex: Exception) {
            Log.e(TAG, "Error building analytics Event for DEVICE_INFO type")
        }

        return deviceJson
    }

    companion object {
        private val TAG = AnalyticsQueue::class.java.simpleName!!

        /**
         * Volatile makes a finished instance visible to other threads before they reach the lock
         * in getInstance.
         */
        @Volatile
        private var analyticsApiInstance: AnalyticsApi? = null

        @JvmStatic
        fun getInstance(context: Context): AnalyticsApi {
            // Double-checked: the lock is taken only while no instance exists, and the second
            // check stops two racing callers from both constructing one; the context of the first
            // successful call is the one kept, and later contexts are ignored.
            return analyticsApiInstance ?: synchronized(this) {
                analyticsApiInstance ?: TmxProxyAnalyticsApi(context).also { analyticsApiInstance = it }
            }
        }
    }
}
