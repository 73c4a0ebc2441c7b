/*
 * Holds one shared network callback instance, which internal code can replace.
 */
package com.dranotix.authenticationsdk.internal.networking

object NetworkCallbackSingleton {
    internal var networkCallback = InternetMonitor.SdkNetworkCallback()
}
