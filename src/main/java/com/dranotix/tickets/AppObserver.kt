/*
 * Turns process lifecycle callbacks into debug log lines and keeps no state.
 */
package com.dranotix.tickets

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dranotix.tickets.util.Log

/**
 * Follows the app process between foreground and background (TicketsSDKClient registers it on the
 * process lifecycle) and logs each change.
 */
class AppObserver : DefaultLifecycleObserver {

    /**
     * On the process lifecycle, start comes when the first activity starts, and stop comes shortly
     * after the last one stops.
     */
    override fun onStart(owner: LifecycleOwner) {
        Log.d(TAG, "App in foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.d(TAG, "App in background")
    }

    private companion object {
        const val TAG = "AppObserver"
    }
}
