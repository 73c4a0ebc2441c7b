package com.dranotix.tickets.login;

import androidx.annotation.Nullable;

/**
 * Callbacks of the login flow, each tagged with the backend it concerns where one applies. Classes
 * that need only a few callbacks can extend SimpleLoginListener instead of implementing all of
 * them.
 */
public interface PresenceLoginListener {

    /**
     * Login callbacks. The BackendName argument tells which backend (Host, MicroFlex, Archtics)
     * a callback was reported for.
     */

    enum Method {
        /**
         * One constant per callback of this interface; code relying on ordinal values would see
         * them shift if a constant were inserted in the middle.
         */
        LOGIN_SUCCESSFUL,
        LOGIN_FAILED,
        LOGIN_CANCELLED,
        LOGIN_METHOD_USED,
        FORGOT_PASSWORD_CLICKED,
        CACHE_CLEARED,
        MEMBER_UPDATED,
        LOGOUT_SUCCESSFUL,
        LOGOUT_ALL_SUCCESSFUL,
        TOKEN_REFRESHED,
        REFRESH_TOKEN_FAILED,
        LOGIN_WINDOW_DID_DISPLAY,
        /**
         * Listed last although its callback is declared earlier, so adding at the end keeps the
         * ordinals of the existing constants unchanged.
         */
        LOGOUT_FAILED
    }

    /**
     * Indicates that the backend login was successful.
     * @param backendName
     * @param accessToken
     */
    void onLoginSuccessful(final TMLoginApi.BackendName backendName, final String accessToken);

    /**
     *  Indicates that the backend login has been failed.
     * @param backendName
     * @param errorMessage
     */
    void onLoginFailed(final TMLoginApi.BackendName backendName, final String errorMessage);

    /**
     * Indicates that the backend login has been cancelled.
     * @param backendName
     */
    void onLoginCancelled(final TMLoginApi.BackendName backendName);

    /**
     * Indicates that the specific method has been used.
     * @param backendName
     * @param method
     */
    void onLoginMethodUsed(final TMLoginApi.BackendName backendName, final TMLoginApi.LoginMethod method);

    /**
     * Indicates that user clicked the "forgot password" option in the login window.
     * @param backendName
     */
    void onLoginForgotPasswordClicked(final TMLoginApi.BackendName backendName);

    /**
     * Indicates that the cache has been cleared.
     */
    void onCacheCleared();
    /**
     * Indicates that member info has been updated.
     */
    void onMemberUpdated(TMLoginApi.BackendName backendName, @Nullable UserInfoManager.MemberInfo member);

    /**
     * Indicates that the logout from the given backend has been successful.
     * @param backendName
     */
    void onLogoutSuccessful(final TMLoginApi.BackendName backendName);

    /**
     * Indicates that the logout from all backends has been successful.
     */
    void onLogoutAllSuccessful();

    /**
     * Indicates that the logout from the given backend has failed.
     * @param backendName
     * @param errorBody
     */
    void onLogoutFailed(TMLoginApi.BackendName backendName, final String errorBody);

    /**
     * Is called if token has been refreshed successfully and a new access token has been obtained.
     * @param backendName
     * @param accessToken
     */
    void onTokenRefreshed(final TMLoginApi.BackendName backendName, final String accessToken);

    /**
     * Indicates that refreshing the token has failed.
     * @param backendName
     */
    void onRefreshTokenFailed(final TMLoginApi.BackendName backendName);

    /**
     * Indicates that user is seeing the login window.
     * @param backendName
     */
    void onLoginWindowDidDisplay(final TMLoginApi.BackendName backendName);
}
