/*
 * Holds one status, callback and connectivity manager for the whole process, wired so the callback
 * writes into the same status object the manager reads. Callers get a lifecycle observer after the
 * status is seeded from a one-off check of the active network.
 */
package com.dranotix.tickets.network.monitoring

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.NetworkRequest

/**
 * Purpose of this class is to keep track of network connection status
 * Caution: please this class only for internal use in SDK.
 */
object TMTicketsNetworkConnectivity {

    private val networkStatus = PresenceSdkNetworkStatus(true)

    private val networkCallback = PresenceSdkNetworkCallback(networkStatus)

    private val networkRequest = NetworkRequest.Builder().build()

    private val connectivityManager =
        PresenceSdkConnectivityManager(networkStatus, networkCallback, networkRequest)

    fun getNetworkMonitoringLifeCycleObserver(context: Context): NetworkMonitoringLifecycleObserver {
        // Seeds the flag here, because the callback only changes it once the platform reports a
        // network after registration.
        networkStatus.isConnected = isNetworkConnected(context)
        return NetworkMonitoringLifecycleObserver(context, connectivityManager)
    }

    fun getConnectivityManager(): PresenceSdkConnectivityManager {
        return connectivityManager
    }

    private fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork: NetworkInfo? = cm?.activeNetworkInfo
        return activeNetwork?.isConnectedOrConnecting == true
    }
}
