/*
 * Adapts the library's service connection to CustomTabsConnectionCallback: Android calls the two
 * overrides, which relay the connected client or the disconnect to the callback given at
 * construction.
 */
package com.dranotix.tickets.safetix

import android.content.ComponentName
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import java.lang.ref.WeakReference

// Forwards connection events only while the callback is still referenced
class CustomTabsService(private val customTabsConnectionCallback: CustomTabsConnectionCallback) :
    CustomTabsServiceConnection() {
    /**
     * Weak wrapper around the constructor callback, tested before each relay; it is set once and
     * never reassigned.
     */
    private var connectionCallback: WeakReference<CustomTabsConnectionCallback?>? =
        customTabsConnectionCallback.let {
            WeakReference<CustomTabsConnectionCallback?>(
                it
            )
        }

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        connectionCallback?.let {
            if (it.get() != null) {
                customTabsConnectionCallback.onConnect(client)
            }
        }
    }

    /**
     * Called by Android when the bound connection is lost; relayed as onDisconnect.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        connectionCallback?.let {
            if (it.get() != null) {
                customTabsConnectionCallback.onDisconnect()
            }
        }
    }
}
