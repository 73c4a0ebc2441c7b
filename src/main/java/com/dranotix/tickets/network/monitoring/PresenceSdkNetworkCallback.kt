/*
 * Keeps the set of networks that have reported internet capability and copies whether that set is
 * non-empty into the shared PresenceSdkNetworkStatus. Capability updates add networks, losses
 * remove them, and each event recomputes the flag.
 */
package com.dranotix.tickets.network.monitoring

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * NetworkCallback implementation so that application can be notified when a network goes into
 * available / lost state.
 */
class PresenceSdkNetworkCallback(
    private val networkStatus: PresenceSdkNetworkStatus,
) : ConnectivityManager.NetworkCallback() {
    var validNetwork = mutableSetOf<Network>()

    fun checkValidNetworks() {
        networkStatus.isConnected = validNetwork.size > 0
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // With two tracked networks, losing one leaves the size at 1, so isConnected stays true.
        validNetwork.remove(network)
        checkValidNetworks()
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities,
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            validNetwork.add(network)
        }
        checkValidNetworks()
    }
}
