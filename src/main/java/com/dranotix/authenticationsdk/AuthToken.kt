/*
 * Defines the token model that Moshi reads and writes as JSON through its generated adapter, plus
 * converters that build it from other token responses. Each converter fills only the fields its
 * source provides and leaves the rest at their defaults: null refresh and id tokens, null
 * hmacUserId, doNotSell false, and isExternalToken false unless it is passed in.
 */
package com.dranotix.authenticationsdk

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.dranotix.authenticationsdk.internal.external.TMAuthToken
import com.dranotix.authenticationsdk.internal.external.data.remote.response.ExternalExchangeResponse

@JsonClass(generateAdapter = true)
class AuthToken constructor(
    @Json(name = "accessToken") val accessToken: String,
    @Json(name = "refreshToken") val refreshToken: String? = null,
    @Json(name = "idToken") val idToken: String? = null,
    @Json(name = "hmacUserId") val hmacUserId: String? = null,
    @Json(name = "doNotSell") val doNotSell: Boolean = false,
    @Json(name = "expiresAt") val expiresAt: Long,
    @Json(name = "isExternalToken") val isExternalToken: Boolean  = false) {

    /**
     * Keeps only accessToken, idToken, hmacUserId and doNotSell; the refresh token, expiry and
     * external flag are dropped.
     */
    internal fun toTMAuthToken() =
        TMAuthToken(accessToken, idToken, hmacUserId, doNotSell)

    companion object {

        internal fun fromSportXRToken(
            sportXRToken: SportXRToken
        ): AuthToken {
            // hmacUserId, doNotSell and isExternalToken stay at their defaults.
            return AuthToken(
                accessToken = sportXRToken.accessToken,
                refreshToken = sportXRToken.refreshToken,
                idToken = sportXRToken.idToken,
                expiresAt = sportXRToken.expiresAt
            )
        }

        internal fun fromFederatedToken(
            federatedLoginResponse: FederatedLoginResponse
        ): AuthToken {
            return AuthToken(
                accessToken = federatedLoginResponse.accessToken,
                refreshToken = federatedLoginResponse.refreshToken,
                idToken = "",
                expiresAt = federatedLoginResponse.expiresAt
            )
        }

        // Returns up to two pairs in a fixed order, ARCHTICS before HOST. Each pair is added only
        // when that source's access token is non-null and non-empty, so the list is empty if both
        // are missing. Example: a set archtics token and an empty host token give one ARCHTICS
        // pair.
        internal fun fromExternalAuthToken(externalExchangeResponse: ExternalExchangeResponse, isExternalToken: Boolean): List<Pair<AuthSource, AuthToken>> {
            val list = mutableListOf<Pair<AuthSource, AuthToken>>()

            if (externalExchangeResponse.archtics.accessToken.isNullOrEmpty().not()) {
                list.add(
                    Pair(
                        AuthSource.ARCHTICS,
                        AuthToken(
                            idToken = externalExchangeResponse.archtics.idToken,
                            accessToken = externalExchangeResponse.archtics.accessToken,
                            expiresAt = externalExchangeResponse.archtics.expiresAt,
                            isExternalToken = isExternalToken
                        )
                    )
                )
            }

            // Unlike the ARCHTICS entry, the HOST token carries no id token.
            if (externalExchangeResponse.host.accessToken.isNullOrEmpty().not()) {
                list.add(
                    Pair(
                        AuthSource.HOST,
                        AuthToken(
                            accessToken = externalExchangeResponse.host.accessToken,
                            expiresAt = externalExchangeResponse.host.expiresAt,
                            isExternalToken = isExternalToken
                        )
                    )
                )
            }

            // Returns a read-only copy, so callers cannot add to the working list.
            return list.toList()
        }
    }
}
