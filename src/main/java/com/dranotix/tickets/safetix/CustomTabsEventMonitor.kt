/*
 * Receives Custom Tabs navigation callbacks and writes a readable name for each event code to the
 * Android info log; the extras bundle is ignored.
 */
package com.dranotix.tickets.safetix

import android.os.Bundle
import android.util.Log
import androidx.browser.customtabs.CustomTabsCallback

// Logs Custom Tabs navigation events
class CustomTabsEventMonitor : CustomTabsCallback() {
    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        Log.i(LOG_TAG, eventToString(navigationEvent))
    }

    /**
     * Maps the six CustomTabsCallback event constants to labels; any other code becomes Unknown
     * Event.
     */
    private fun eventToString(event: Int): String {
        return when (event) {
            NAVIGATION_STARTED -> "Navigation Started"
            NAVIGATION_FINISHED -> "Navigation Finished"
            NAVIGATION_FAILED -> "Navigation Failed"
            NAVIGATION_ABORTED -> "Navigation Aborted"
            TAB_SHOWN -> "Tab Shown"
            TAB_HIDDEN -> "Tab Hidden"
            else -> "Unknown Event"
        }
    }

    companion object {
        private const val LOG_TAG = "CustomTabsEventMonitor"
    }
}
