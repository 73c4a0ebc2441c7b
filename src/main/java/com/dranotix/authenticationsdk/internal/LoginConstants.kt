/*
 * Holds login-related constants. Most of them are strings equal to their own names, so each value
 * is unique as long as the names stay distinct.
 */
package com.dranotix.authenticationsdk.internal

internal class LoginConstants {
    companion object {
        const val LOGIN_LANDING_PAGE_NAME_AND_VERSION = "LOGIN_LANDING_PAGE_NAME_AND_VERSION"
        const val LOGIN_CLIENT_NAME = "LOGIN_CLIENT_NAME"
        const val BASE_PARAMS_EXTRA_KEY = "BASE_PARAMS_EXTRA_KEY"
        const val FEDERATED_PARAMS_EXTRA_KEY = "FEDERATED_PARAMS_EXTRA_KEY"
        const val SPORTXR_PARAMS_EXTRA_KEY = "SPORTXR_PARAMS_EXTRA_KEY"
        const val OPEN_ID_LOGIN = "OPEN_ID_LOGIN"
        const val MODERN_ACCOUNTS_AUTO_QUICK_LOGIN = "MODERN_ACCOUNTS_AUTO_QUICK_LOGIN"
        const val MODERN_ACCOUNTS_QUICK_LOGIN = "MODERN_ACCOUNTS_QUICK_LOGIN"
        const val MODERN_ACCOUNTS_PARAMS_EXTRA_KEY = "MODERN_ACCOUNTS_PARAMS_EXTRA_KEY"
        /**
         * Unlike the self-named keys around them, these two values are lowercase scheme text.
         * Changing one changes the scheme string itself, not only a key name.
         */
        const val MODERN_ACCOUNTS_HOST_SCHEME = "login"
        const val MODERN_ACCOUNTS_ARCHTICS_SCHEME = "archticslogin"
        const val FORCE_NEW_SESSION = "FORCE_NEW_SESSION"
    }
}
