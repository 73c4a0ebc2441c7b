/*
 * Receives the Custom Tabs client when the service connects, and a notice when it disconnects.
 */
package com.dranotix.authenticationsdk.internal.customtabs

import androidx.browser.customtabs.CustomTabsClient

internal interface CustomTabsConnectionCallback {

    fun onConnect(client: CustomTabsClient)
    fun onDisconnect()
}
