/*
 * Stores the login state in LiveData: writers call setCurrentState from any thread, and readers
 * observe getLoginStateLiveData.
 */
package com.dranotix.authenticationsdk.loginstate

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Holds the latest [ServiceLoginState] and publishes each change to its observers.
 */
class LoginStateManager {
    private val loginState = MutableLiveData<ServiceLoginState>()

    fun setCurrentState(state: ServiceLoginState) {
        // Set at once on the main thread so that no step is lost; other threads post it.
        if (Looper.myLooper() == Looper.getMainLooper()) loginState.value = state else loginState.postValue(state)
    }

    /**
     * Returned as LiveData, so observers cannot set values; it holds no value until the first
     * setCurrentState.
     */
    fun getLoginStateLiveData(): LiveData<ServiceLoginState> = loginState
}
