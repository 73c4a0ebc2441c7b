/*
 * Gives every PresenceLoginListener callback a body that writes one debug line through the project
 * Log helper, built from the callback's name and its arguments in square brackets. The class is
 * abstract, so a listener is made by subclassing it and overriding only the callbacks the caller
 * reacts to. An override that does not call super drops the log line for that callback.
 */
package com.dranotix.tickets.login;

import androidx.annotation.Nullable;

import com.dranotix.tickets.util.Log;

/**
 * Default implementation of the PresenceLoginListener interface that only logs each callback.
 * It is used to avoid implementing all methods of com.dranotix.tickets.login.PresenceLoginListener interface.
 */
public abstract class SimpleLoginListener implements PresenceLoginListener {
    /**
     * Simple class name used as the log tag, so every line from these defaults is tagged
     * SimpleLoginListener even when a subclass is the real receiver.
     */
    private static final String TAG = SimpleLoginListener.class.getSimpleName();

    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken) {
        // Only the backend name is written; the access token argument is left out of the log, as
        // it is in onTokenRefreshed.
        Log.d(TAG, "onLoginSuccessful() called with: backendName = [" + backendName + "]");
    }

    @Override
    public void onLoginFailed(TMLoginApi.BackendName backendName, String errorMessage) {
        Log.d(TAG, "onLoginFailed() called with: backendName = [" + backendName + "], errorMessage = [" + errorMessage + "]");
    }

    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backendName) {
        Log.d(TAG, "onLoginCancelled() called with: backendName = [" + backendName + "]");
    }

    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod method) {
        Log.d(TAG, "onLoginMethodUsed() called with: backendName = [" + backendName + "], method = [" + method + "]");
    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {
        Log.d(TAG, "onLoginForgotPasswordClicked() called with: backendName = [" + backendName + "]");
    }

    @Override
    public void onCacheCleared() {
        Log.d(TAG, "onCacheCleared() called");
    }

    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backendName, @Nullable UserInfoManager.MemberInfo member) {
        // member may be null; string concatenation then prints member = [null], otherwise whatever
        // MemberInfo.toString returns.
        Log.d(TAG, "onMemberUpdated() called with: backendName = [" + backendName + "], member = [" + member + "]");
    }

    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
        Log.d(TAG, "onLogoutSuccessful() called with: backendName = [" + backendName + "]");
    }

    @Override
    public void onLogoutAllSuccessful() {
        Log.d(TAG, "onLogoutAllSuccessful() called");
    }

    @Override
    public void onLogoutFailed(TMLoginApi.BackendName backendName, String errorMessage) {
        // Unlike onLoginFailed, the error text is not included here; only the backend name is
        // logged.
        Log.d(TAG, "onLogoutFailed() called with: backendName = [" + backendName + "]");
    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken) {
        Log.d(TAG, "onTokenRefreshed() called with: backendName = [" + backendName + "]");
    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
        Log.d(TAG, "onRefreshTokenFailed() called with: backendName = [" + backendName + "]");
    }

    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {
        Log.d(TAG, "onLoginWindowDidDisplay() called with: backendName = [" + backendName + "]");
    }
}
