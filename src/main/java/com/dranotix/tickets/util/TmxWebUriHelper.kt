/*
 * Builds intents for the in-app web view or the system browser and starts them from the given
 * context. It adds the new-task flag when that context is not an activity.
 */
package com.dranotix.tickets.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens web pages: in the SDK's own web view screen, or in the device's browser.
 */
object TmxWebUriHelper {

    private const val TAG = "TmxWebUriHelper"

    /**
     * The intent that shows [url] in [SimpleWebView]; the caller starts it.
     */
    @JvmStatic
    fun openWebUriWebView(context: Context, url: String): Intent =
        Intent(context, SimpleWebView::class.java).putExtra(SimpleWebView.PARAM_URL, url)

    /**
     * Shows [url] in the SDK's web view screen.
     */
    @JvmStatic
    fun openWebUriInternal(context: Context?, url: String) {
        // A null context makes this a silent no-op.
        context ?: return
        context.startActivity(openWebUriWebView(context, url).addNewTaskIfNeeded(context))
    }

    /**
     * Shows [url] in the browser; nothing happens when no app can open it.
     */
    @JvmStatic
    fun openWebUriExternal(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addNewTaskIfNeeded(context))
        } catch (e: ActivityNotFoundException) {
            // The error is only logged; the caller gets no signal that the page did not open.
            Log.e(TAG, "No app can open $url", e)
        }
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
     * context, such as the application.
     */
    private fun Intent.addNewTaskIfNeeded(context: Context): Intent =
        if (context is android.app.Activity) this else addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
