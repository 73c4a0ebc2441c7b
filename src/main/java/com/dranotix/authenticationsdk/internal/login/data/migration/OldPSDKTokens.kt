/*
 * Holds, for each of three backends (Archtics, host and MFX), an access token, a refresh token and
 * an expiration as a Long, plus the Archtics member ID. Every field is nullable, so any value
 * missing from old storage stays null.
 */
package com.dranotix.authenticationsdk.internal.login.data.migration

/**
 * Tokens kept by the old PSDK, together with the keys they are stored under, for use during migration.
 */
data class OldPSDKTokens(
    val archticsMemberId: String?,
    val archticsAccessToken: String?,
    val archticsRefreshToken: String?,
    val archticsAccessTokenExpiration: Long?,
    val hostAccessToken: String?,
    val hostRefreshAccessToken: String?,
    val hostAccessTokenExpiration: Long?,
    val mfxAccessToken: String?,
    val mfxRefreshAccessToken: String?,
    val mfxAccessTokenExpiration: Long?
) {
    /**
     * There is one key constant per property, ten in all, and each must keep matching the name its
     * value was stored under, or migration would miss it.
     */
    companion object {
        const val ARCHTICS_ACCESS_TOKEN = "archtics_access_token"
        const val ARCHTICS_ACCESS_TOKEN_EXPIRATION = "archtics_access_token_expiration"
        const val ARCHTICS_REFRESH_TOKEN = "archtics_refresh_token"
        const val ARCHTICS_MEMBER_ID = "archtics_member_id"
        const val HOST_ACCESS_TOKEN = "host_access_token"
        const val HOST_REFRESH_TOKEN = "host_refresh_token"
        const val HOST_ACCESS_TOKEN_EXPIRATION = "host_access_token_expiration"
        const val MFX_ACCESS_TOKEN = "mfx_access_token"
        const val MFX_REFRESH_TOKEN = "mfx_refresh_token"
        const val MFX_ACCESS_TOKEN_EXPIRATION = "mfx_access_token_expiration"
    }
}
