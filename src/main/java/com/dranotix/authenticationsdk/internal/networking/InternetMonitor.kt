/*
 * Keeps track of the networks that currently report internet capability, so callers can ask
 * whether any connection exists. Each network is added when its capabilities include internet and
 * removed when the system reports it lost. isConnectionAvailable is true while at least one
 * network remains.
 */
package com.dranotix.authenticationsdk.internal.networking

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import timber.log.Timber

interface InternetMonitor {
    fun isConnectionAvailable(): Boolean

    class SdkNetworkCallback : ConnectivityManager.NetworkCallback(), InternetMonitor {

        // Used as a set: each network is stored as both key and value
        private val networks = mutableMapOf<Network, Network>()

        override fun isConnectionAvailable(): Boolean {
            // This reflects only callbacks received since registration, so it returns false until
            // the first capabilities change arrives.
            return networks.isNotEmpty()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Timber.i("on Lost connection $network")
            networks.remove(network)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                Timber.i("onCapabilitiesChanged connection")
                networks[network] = network
            }
        }
    }
}
