/*
 * Ties network callback registration to a lifecycle. The callback is registered for the default
 * network on resume and unregistered on pause, so it receives updates only while the owner is
 * resumed and stops when it leaves that state.
 */
package com.dranotix.authenticationsdk.internal.networking

import android.net.ConnectivityManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import timber.log.Timber

class InternetMonitorLifecycleObserver(
    private val networkCallback: ConnectivityManager.NetworkCallback,
    private val connectivityManager: ConnectivityManager
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        Timber.i("onResume $owner")
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        Timber.i("onPause $owner")
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
