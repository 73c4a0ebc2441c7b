/*
 * Opens the host login configuration's embedded web view URL at most once per flag reset, reading
 * the URL and its viewer setting from ConfigManager.
 */
package com.dranotix.tickets.customui

import android.content.Context
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.util.TmxWebUriHelper

/**
 * Shows the launch web page the host configuration names (its embedded web view URL) once, when
 * the events list is ready. It shows again only after [clearSavedState] (on logout).
 */
object TmxWebURLHelper {

    private const val EXTERNAL_VIEWER = "external"

    @Volatile
    private var webURLShown = false

    /**
     * Opens the page in the browser when the configuration asks for an external viewer, otherwise
     * in the SDK's web view.
     */
    @JvmStatic
    fun checkIfShowWebURL(context: Context) {
        // The flag is set only after a non-empty URL is found, so a missing configuration or an
        // empty URL lets a later call try again.
        if (webURLShown) return
        val configuration = ConfigManager.getInstance(context).getLoginConfiguration(TMLoginApi.BackendName.HOST) ?: return
        val url = configuration.mEmbeddedWebviewURL
        if (url.isEmpty()) return
        webURLShown = true
        // Matched ignoring case, so External also opens the browser.
        if (configuration.mEmbeddedWebviewSettings.equals(EXTERNAL_VIEWER, ignoreCase = true)) {
            TmxWebUriHelper.openWebUriExternal(context, url)
        } else {
            TmxWebUriHelper.openWebUriInternal(context, url)
        }
    }

    @JvmStatic
    fun clearSavedState() {
        webURLShown = false
    }
}
