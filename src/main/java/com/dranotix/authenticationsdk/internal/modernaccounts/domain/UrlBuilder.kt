/*
 * Builds the OAuth authorization URL for host and archtics modern-accounts logins. Both builders
 * ask UrlQueryBuilder for query parameters from the account data and language, then append them to
 * the same authorization path. The two builders differ only in the scheme suffix they pass.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.ModernAccountsData

import javax.inject.Inject

internal interface UrlBuilder {
    fun buildUrl(
        modernAccountsData: ModernAccountsData,
        language: String
    ): String

    class HostModernAccountsUrlBuilder @Inject constructor(
        private val urlQueryBuilder: UrlQueryBuilder
    ) : UrlBuilder {
        /**
         * The host builder passes the "login" suffix, so its parameters differ from archtics only
         * where the query builder uses that suffix.
         */
        override fun buildUrl(modernAccountsData: ModernAccountsData, language: String): String {
            val parameters = urlQueryBuilder.buildParameters(
                specificSchemeSuffix = "login",
                modernAccountsData = modernAccountsData,
                language = language
            )
            return urlQueryBuilder.appendConfigurationParameters(
                path = "/as/authorization.oauth2",
                params = parameters
            )
        }
    }
    class ArchticsModernAccountsUrlBuilder @Inject constructor(
        private val urlQueryBuilder: UrlQueryBuilder
    ) : UrlBuilder {
        /**
         * This is the same as the host builder except for the "archticslogin" suffix, so a change
         * to the path must be made in both.
         */
        override fun buildUrl(modernAccountsData: ModernAccountsData, language: String): String {
            val parameters = urlQueryBuilder.buildParameters(
                specificSchemeSuffix = "archticslogin",
                modernAccountsData = modernAccountsData,
                language = language
            )
            return urlQueryBuilder.appendConfigurationParameters(
                path = "/as/authorization.oauth2",
                params = parameters
            )
        }
    }
}
