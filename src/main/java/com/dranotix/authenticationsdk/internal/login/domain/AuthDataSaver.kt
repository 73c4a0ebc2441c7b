/*
 * Saves one token bundle for an auth source by going through each AuthType and writing a value for
 * it to AuthRepository under the API consumer key. A null token still causes writes: strings
 * become empty, the do-not-sell flag becomes false, and the expiration is computed from -1. The
 * expiration is turned into epoch seconds less a safety margin. The input is either a duration
 * relative to now or, for external tokens, an absolute epoch in milliseconds.
 */
package com.dranotix.authenticationsdk.internal.login.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository.AuthType

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset

import javax.inject.Inject

import kotlin.time.Duration.Companion.minutes

import org.jetbrains.annotations.VisibleForTesting

internal class AuthDataSaver @Inject constructor(
    private val authRepository: AuthRepository,
    @Qualifiers.ApiKey private val consumerKey: String,
) {

    fun save(source: AuthSource, authToken: AuthToken?) {
        AuthType.values().forEach {
            val authTypeValue = when (it) {
                AuthType.ACCESS_TOKEN -> AuthTypeValue(it, authToken?.accessToken
                    ?: "")
                AuthType.REFRESH_TOKEN -> AuthTypeValue(it, authToken?.refreshToken
                    ?: "")
                AuthType.ACCESS_TOKEN_EXPIRATION -> AuthTypeValue(it,
                    computeTokenExpirationTime(tokenDuration = authToken?.expiresAt ?: -1,
                        isExternalToken = authToken?.isExternalToken))
                AuthType.ID_TOKEN -> AuthTypeValue(it, authToken?.idToken ?: "")
                AuthType.HMAC_ID -> AuthTypeValue(it, authToken?.hmacUserId ?: "")
                AuthType.DO_NOT_SELL -> AuthTypeValue(it, authToken?.doNotSell ?: false)
                // MFA_DVT is skipped, so this method never writes the device-verified MFA token.
                AuthType.MFA_DVT -> return@forEach
            }

            // The value passed is either a String or a Boolean, depending on the AuthType.
            authRepository.saveAuthData(consumerKey, source, authTypeValue.authType, authTypeValue.value)
        }
    }

    /**
     * Compute the time we consider the token expired.
     *
     * If the duration of the token is under 15 minutes, a one-minute safety margin is used,
     * otherwise a five-minute margin.
     */
    @VisibleForTesting
    internal fun computeTokenExpirationTime(
        now: LocalDateTime = LocalDateTime.now(),
        tokenDuration: Long,
        isExternalToken: Boolean?
    ): Long {
        // The margin depends only on tokenDuration, even on the external path where that value is
        // an epoch in milliseconds and so is practically never below 900.
        val margin = if (tokenDuration < 15.minutes.inWholeSeconds) {
            1.minutes.inWholeSeconds
        } else {
            5.minutes.inWholeSeconds
        }

        // The check is `== true` because isExternalToken is nullable, and null (no token) takes
        // the relative-duration path.
        return if (isExternalToken == true) {
            // Consider if token is external, the value is in milliseconds!
            val nowInUTC = LocalDateTime.ofInstant(Instant.ofEpochMilli(tokenDuration),
                ZoneId.systemDefault())
            return nowInUTC.minusSeconds(margin).toEpochSecond(ZoneOffset.UTC)
        } else {
            // Example: a duration of 3600 uses a margin of 300, giving now + 3300s. A duration of
            // 600 uses a margin of 60, giving now + 540s. The -1 used for a missing token gives
            // -61, which is raised to 60, so the expiry is one minute from now.
            now.plusSeconds((tokenDuration - margin).coerceAtLeast(1.minutes.inWholeSeconds))
                .toEpochSecond(ZoneOffset.UTC)
        }
    }

    /**
     * value is typed Any so one holder can carry both string tokens and the Boolean do-not-sell
     * flag.
     */
    private class AuthTypeValue(val authType: AuthType, val value: Any)
}
