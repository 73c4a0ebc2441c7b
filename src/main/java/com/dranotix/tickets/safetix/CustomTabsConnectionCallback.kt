/*
 * Callback contract through which a Custom Tabs service connection reports connect and disconnect.
 */
package com.dranotix.tickets.safetix

import androidx.browser.customtabs.CustomTabsClient

interface CustomTabsConnectionCallback {
    fun onConnect(client: CustomTabsClient)
    fun onDisconnect()
}
