/*
 * Answers whether the device has a network connection, and builds the Volley queue used by
 * TmxNetworkRequestQueue. The connectivity answer can be forced to false for tests. The queue
 * sends requests through a HurlStack with a custom TLS socket factory, and falls back to Volley's
 * default stack if that factory cannot be created.
 */
package com.dranotix.tickets.network

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.dranotix.tickets.entry.http.TLSSocketFactory
import com.dranotix.tickets.network.monitoring.TMTicketsNetworkConnectivity
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

object TmxNetworkUtil {

    private var isNetworkDisabled = false

    @JvmStatic
    fun isDeviceConnected(): Boolean {
            // While the test flag is set, this reports no connection without asking the
            // connectivity manager.
            return if (isNetworkDisabled) {
                false
            } else {
                TMTicketsNetworkConnectivity
                    .getConnectivityManager()
                    .isConnectedToNetwork()
            }
        }

    @JvmStatic
    fun initializeRequestQueue(context: Context): RequestQueue {
        return try {
            // The null argument means URLs are not rewritten. Building TLSSocketFactory can throw
            // either of the exceptions caught below, and each one leads to a default queue.
            val stack = HurlStack(null, TLSSocketFactory())
            // The application context is used so the queue does not hold on to a short-lived
            // Activity context.
            Volley.newRequestQueue(context.applicationContext, stack)
        } catch (e: NoSuchAlgorithmException) {
            Volley.newRequestQueue(context.applicationContext)
        } catch (e: KeyManagementException) {
            Volley.newRequestQueue(context.applicationContext)
        }
    }

    @VisibleForTesting
    fun testDisableNetwork(state: Boolean) {
        // The flag lives on a process-wide object, so it stays set until it is changed again.
        isNetworkDisabled = state
    }
}
