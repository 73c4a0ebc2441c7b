/*
 * Opens the Google binding start page in Chrome Custom Tabs. bind connects to Chrome's Custom Tabs
 * service, and the connection reports back through onConnect and onDisconnect, which fill or clear
 * the shared client and session. openTab builds the start URL from the auth configuration and
 * launches it, using a session from getSession when connected and none otherwise. unbind releases
 * the service and clears all connection state, so each bind should be paired with unbind on the
 * same activity.
 */
package com.dranotix.tickets.safetix

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.LocaleHelper

class GoogleSignInClient : CustomTabsConnectionCallback  {

    // Connection
    private var customTabsClient: CustomTabsClient? = null

    // Service
    private var customTabsService: CustomTabsService? = null

    // Session
    private var customTabsSession: CustomTabsSession? = null

    private lateinit var context: Context

    /**
     * The service object doubles as the bound flag, so bind after onDisconnect but before unbind
     * does nothing.
     */
    fun bind(activity: Activity) {
        Log.i(LOG_TAG, "Binding to activity: ${activity.componentName}")
        context = activity.applicationContext
        // If a connection is already bound, even one not yet connected, it is reused instead of
        // binding again.
        if (customTabsService != null) return
        customTabsService = CustomTabsService(this)
        CustomTabsClient.bindCustomTabsService(activity, PACKAGE_NAME, customTabsService!!)
    }

    fun unbind(activity: Activity) {
        Log.i(LOG_TAG, "Unbinding from activity: ${activity.componentName}")
        // Unbinding twice, or without a prior bind, is a no-op.
        customTabsService ?: return
        activity.unbindService(customTabsService!!)
        customTabsClient = null
        customTabsSession = null
        customTabsService = null
    }

    override fun onConnect(client: CustomTabsClient) {
        Log.i(LOG_TAG, "Connecting to customTabsClient")
        customTabsClient = client
        // The connection arrives asynchronously after bind, so a tab opened before this runs gets
        // no session; warmup with flags 0 preloads the browser.
        customTabsClient?.warmup(0L)
    }

    override fun onDisconnect() {
        Log.i(LOG_TAG, "Disconnecting from customTabsClient")
        customTabsClient = null
        customTabsSession = null
    }

    fun openTab(activity: Activity) {
        val authLib = TicketsSDKSingleton.getTMAuthentication()

        authLib?.configuration?.let { config ->
            var googleStartBindingURL  = config.googleStartBindingURL
            val googleStartBindingMarket = config.googleStartBindingMarket
            val locale = LocaleHelper.getLocaleForWeb(activity.applicationContext)


            val configManager = ConfigManager.getInstance(activity)
            // Only a US host in Preprod overrides the configured URL: Canada wins over US, and the
            // LN preprod URL applies only when neither is set and the app checks as LN; otherwise
            // the configuration URL stays.
            if(configManager.hostEnvironment == TicketsSDKSingleton.HostEnvironment.US
                && TmxGlobalConstants.getEnvironment() == TicketsSDKSingleton.SDKEnvironment.Preprod){
                if(configManager.isCanada){
                    googleStartBindingURL = "https://binding-ca.preprod.example/start-google-binding"
                }else if(configManager.isUS){
                    googleStartBindingURL = "https://binding-us.preprod.example/start-google-binding"
                }else{
                    if(CommonUtils.checkIfLnApp(activity)){
                        googleStartBindingURL = "https://binding-ln.preprod.example/start-google-binding"
                    }
                }
            }

            var url = "$googleStartBindingURL?locale=$locale&market=$googleStartBindingMarket&client_platform=android"


            // For example, locale fr-us gives
            // ...?locale=fr-us&market=<market>&client_platform=android&lang=fr-ca, since both
            // French locales map to fr-ca.
            if(locale.equals("fr-ca", ignoreCase = true) || locale.equals("fr-us", ignoreCase = true)){
                url += "&lang=fr-ca"
            }

            val intent = CustomTabsIntent.Builder(getSession()).build()
            try {
                // Pinning Chrome means launchUrl throws when Chrome is missing; that is caught,
                // logged and shown as a long toast.
                intent.intent.setPackage(PACKAGE_NAME)
                intent.launchUrl(activity, Uri.parse(url))
            }catch (e:Exception){
                Log.e(LOG_TAG, e.toString())
                Toast.makeText(activity, e.message,Toast.LENGTH_LONG).show()
            }

        }
        }

    /**
     * Creates the session lazily once per connection and drops the cached one after disconnect,
     * returning null when not connected.
     */
    private fun getSession(): CustomTabsSession? {
        if (customTabsClient == null) {
            customTabsSession = null
        } else if (customTabsSession == null) {
            customTabsSession = customTabsClient!!.newSession(CustomTabsEventMonitor())
        }
        return customTabsSession
    }

    companion object {
        private const val PACKAGE_NAME = "com.android.chrome"
        private const val LOG_TAG = "GoogleSignInClient"
    }

}
