/*
 * Service connection that forwards connect and disconnect events to the callback given at
 * construction, which ChromeCustomTabsClient implements.
 */
package com.dranotix.authenticationsdk.internal.customtabs

import android.content.ComponentName

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection

import java.lang.ref.WeakReference

internal class CustomTabsService(customTabsConnectionCallback: CustomTabsConnectionCallback) : CustomTabsServiceConnection() {

    /**
     * Held weakly so the connection does not keep the callback alive. Once the callback is
     * collected, events are silently dropped.
     */
    private var connectionCallback: WeakReference<CustomTabsConnectionCallback>? =
        WeakReference(customTabsConnectionCallback)

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        connectionCallback?.get()?.onConnect(client)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        connectionCallback?.get()?.onDisconnect()
    }
}
