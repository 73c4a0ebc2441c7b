/*
 * Listed in the order of a login and then a logout; SportXRLoginScreen sets LOGGED_IN and
 * LOGIN_FAILED.
 */
package com.dranotix.authenticationsdk.loginstate

/**
 * The steps of a login or logout that the SDK reports through [LoginStateManager].
 */
enum class ServiceLoginState {
    LOGIN_STARTED,
    LOGIN_PRESENTED,
    LOGGED_IN,
    LOGIN_FAILED,
    TOKEN_REFRESHED,
    LOGOUT_STARTED,
    LOGOUT_COMPLETED
}
