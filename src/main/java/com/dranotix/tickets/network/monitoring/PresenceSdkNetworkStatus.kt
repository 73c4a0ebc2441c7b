package com.dranotix.tickets.network.monitoring

/**
 * PresenceSdkNetworkStatus holds default status of the network state.
 */
data class PresenceSdkNetworkStatus(
    var isConnected: Boolean
)
