package com.dranotix.tickets.network.monitoring

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Purpose of this class is to extend [DefaultLifecycleObserver] interface to get
 * network state real time.
 */
class NetworkMonitoringLifecycleObserver(
    private val context: Context,
    private val connectivityManager: PresenceSdkConnectivityManager
) : DefaultLifecycleObserver {
    /**
     * Registration follows create/destroy, not start/stop, so the status keeps updating while the
     * owner is in the background.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        connectivityManager.registerNetworkCallback(context)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Must pair with the register in onCreate, using the same callback instance.
        connectivityManager.unRegisterNetworkCallback(context)
    }
}
