package com.dranotix.tickets.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner

fun LifecycleObserver.addObserverOnMainThread() {
    // addObserver must run on the main thread. Posting defers registration even when already on
    // it.
    Handler(Looper.getMainLooper()).post {
        // Add this code will be execute on mainThread
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
}
