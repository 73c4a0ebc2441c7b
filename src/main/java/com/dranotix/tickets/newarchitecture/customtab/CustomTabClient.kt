/*
 * Keeps a connection to the Chrome custom tabs service and opens URLs in a custom tab. bind
 * creates and binds the service connection once, onConnect stores the client and warms it up, and
 * onDisconnect or unbind clear the client and session. openCustomTabWithUrl builds its intent from
 * getSession, which creates a session lazily from the stored client, so a URL opened before
 * connecting gets a null session.
 */
package com.dranotix.tickets.newarchitecture.customtab

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import com.dranotix.tickets.safetix.CustomTabsConnectionCallback
import com.dranotix.tickets.safetix.CustomTabsEventMonitor
import com.dranotix.tickets.safetix.CustomTabsService

class CustomTabClient : CustomTabsConnectionCallback {
    private lateinit var context: Context
    private var customTabsClient: CustomTabsClient? = null
    private var customTabsService: CustomTabsService? = null
    private var customTabsSession: CustomTabsSession? = null

    private companion object {
        private const val LOG_TAG = "CustomTabClient"

        private const val PACKAGE_NAME = "com.android.chrome"
    }

    fun bind(activity: Activity) {
        Log.i(LOG_TAG, "Binding to activity: ${activity.componentName}")
        context = activity.applicationContext
        // The context is refreshed on every call, but a second bind returns here, so only one
        // connection is bound.
        if (customTabsService != null) return
        customTabsService = CustomTabsService(this)
        CustomTabsClient.bindCustomTabsService(activity, PACKAGE_NAME, customTabsService!!)

    }

    fun unbind(activity: Activity) {
        Log.i(LOG_TAG, "Unbinding from activity: ${activity.componentName}")
        // Unbinding when never bound, or already unbound, does nothing.
        customTabsService ?: return
        activity.unbindService(customTabsService!!)
        customTabsClient = null
        customTabsSession = null
        // Clearing the service lets a later bind connect again.
        customTabsService = null
    }

    override fun onConnect(client: CustomTabsClient) {
        Log.i(LOG_TAG, "Connecting to customTabsClient")
        customTabsClient = client
        client.warmup(0L)

    }

    override fun onDisconnect() {
        Log.i(LOG_TAG, "Disconnecting from customTabsClient")
        customTabsClient = null
        customTabsSession = null
    }

    fun openCustomTabWithUrl(activity: Activity, url: String) {
        // The builder accepts a null session, so a tab still opens without a connection.
        val customTabsIntent = CustomTabsIntent.Builder(getSession()).build()
        try {
            val uri = Uri.parse(url)
            customTabsIntent.apply {
                intent.setPackage(PACKAGE_NAME)
                launchUrl(activity, uri)
            }
        } catch (t: Exception) {
            Log.e(LOG_TAG, t.toString())
            Toast.makeText(activity, t.message, Toast.LENGTH_LONG).show()
        }
    }

    private fun getSession(): CustomTabsSession? {
        when {
            // Drops a stale session when no client is connected.
            customTabsClient == null -> customTabsSession = null
            customTabsSession == null -> {
                customTabsSession =
                    customTabsClient!!.newSession(
                        CustomTabsEventMonitor()
                    )
            }
        }
        return customTabsSession
    }
}
