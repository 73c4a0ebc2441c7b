package com.dranotix.tickets.network.monitoring

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest

/**
 * Purpose of this class is to manage connectivity statues
 */
class PresenceSdkConnectivityManager(
    private val networkStatus: PresenceSdkNetworkStatus,
    private val networkCallback: PresenceSdkNetworkCallback,
    private val networkRequest: NetworkRequest,
    ) {

    /**
     * Reads the status object shared with the callback. It changes only while the callback is
     * registered or when an observer is requested.
     */
    fun isConnectedToNetwork(): Boolean {
        return networkStatus.isConnected
    }

    private var isRegistered = false

    fun registerNetworkCallback(context: Context) {
        // Tracks only the system default network. The platform throws if this same callback
        // instance is registered again before being unregistered, and every client build asks
        // again, so only the first request registers it.
        if (isRegistered) return
        getConnectivityManager(context).registerDefaultNetworkCallback(networkCallback)
        isRegistered = true
    }

    fun unRegisterNetworkCallback(context: Context) {
        getConnectivityManager(context).unregisterNetworkCallback(networkCallback)
        isRegistered = false
    }

    private fun getConnectivityManager(context: Context): ConnectivityManager {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
