/*
 * Models the three outcomes of browser detection; packageNames holds ResolveInfo entries, not
 * plain strings.
 */
package com.dranotix.tickets.util

import android.content.pm.ResolveInfo

sealed class WebBrowserAppTypes {
    data class CustomTabCompatibleAppsAvailable(val packageNames: List<ResolveInfo>) :
        WebBrowserAppTypes()

    object NoCustomTabCompatibleAppsAvailable : WebBrowserAppTypes()
    object NoWebBrowserAppsAvailable : WebBrowserAppTypes()
}
