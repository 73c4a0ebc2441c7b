/*
 * Reports whether the active network is connected or connecting.
 */
package com.dranotix.authenticationsdk.internal.networking

import android.content.Context
import android.net.ConnectivityManager

internal object NetworkUtils {

    fun isInternetConnected(context: Context): Boolean {
        var result = false
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // The result stays false when the connectivity service is unavailable or when no network
        // is active.
        connectivityManager?.run {
            connectivityManager.activeNetworkInfo?.run {
                result = this.isConnectedOrConnecting
            }
        }
        return result
    }
}
