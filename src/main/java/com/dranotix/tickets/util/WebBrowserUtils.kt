/*
 * Classifies the installed browsers. It first finds activities that can view an http URI, then
 * keeps those whose package also resolves the Custom Tabs service, and maps each empty result to
 * the matching WebBrowserAppTypes case.
 */
package com.dranotix.tickets.util

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri

fun Context.getInstalledWebBrowserAppTypes(): WebBrowserAppTypes {
    val activities = getWebBrowserActivities()
    // This check runs first, so an empty activity list never reaches the Custom Tabs lookup.
    if (activities.isEmpty()) return WebBrowserAppTypes.NoWebBrowserAppsAvailable
    val packageNames = getPackagesSupportingCustomTabs(activities)
    if (packageNames.isEmpty()) return WebBrowserAppTypes.NoCustomTabCompatibleAppsAvailable
    return WebBrowserAppTypes.CustomTabCompatibleAppsAvailable(packageNames)
}

fun Context.getWebBrowserActivities(): List<ResolveInfo> {
    val activityIntent = Intent()
        .setAction(Intent.ACTION_VIEW)
        .addCategory(Intent.CATEGORY_BROWSABLE)
        .setData(Uri.fromParts("http", "", null))
    return packageManager.queryIntentActivities(activityIntent, 0)
}

fun Context.getPackagesSupportingCustomTabs(activities: List<ResolveInfo>): ArrayList<ResolveInfo> {
    val customTabsAppsPackages = ArrayList<ResolveInfo>()
    activities.forEach { packageName ->
        val serviceIntent = Intent()
        serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
        // Limiting the service intent to the activity's own package asks whether that same app
        // offers Custom Tabs; a non-null resolveService result means it does.
        serviceIntent.setPackage(packageName.activityInfo.packageName)
        if (packageManager.resolveService(serviceIntent, 0) != null) {
            customTabsAppsPackages.add(packageName)
        }
    }
    return customTabsAppsPackages
}
