/*
 * Persists per-API-key authentication values in an encrypted preferences file, keyed by joining
 * the API key, the auth source and an AuthType name, and reads tokens left in an older plain
 * preferences file. The encrypted store is opened once at construction. If that fails it stays
 * null, and every save, read and clear against it does nothing or returns null. clearAll wipes the
 * encrypted file, the older token file, a separate non-sensitive user details file and the app
 * cache directory.
 */
package com.dranotix.authenticationsdk.internal.login.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.migration.OldPSDKTokens
import java.io.IOException
import java.security.GeneralSecurityException
import java.time.LocalDateTime
import java.time.ZoneOffset
import javax.inject.Inject
import timber.log.Timber

interface AuthRepository {
    fun saveAuthData(apiKey: String, source: AuthSource, authType: AuthType, value: Any)
    fun getAuthData(apiKey: String, source: AuthSource, authType: AuthType): String?
    fun getTokenExpirationDate(apiKey: String, source: AuthSource): LocalDateTime?
    fun saveDeviceVerifiedMFAToken(apiKey: String, token: String?)
    fun getDeviceVerifiedMFAToken(apiKey: String): String?
    fun clearAuthData(apiKey: String, source: AuthSource, authType: AuthType)
    fun clearAll()
    fun getOldPSDKTokens(): OldPSDKTokens

    /**
     * Each constant's name becomes the suffix of a storage key, so renaming one leaves values
     * already saved under the old name unreachable.
     */
    enum class AuthType {
        ACCESS_TOKEN,
        REFRESH_TOKEN,
        ACCESS_TOKEN_EXPIRATION,
        ID_TOKEN,
        MFA_DVT,
        HMAC_ID,
        DO_NOT_SELL
    }

    class AuthRepositoryImpl @Inject constructor(
        private val applicationContext: Context,
        @Qualifiers.CommonSharedPreferences sharedPrefFileName: String
    ) : AuthRepository {

        private val oldPSDKAuthFile = "authorization_tokens_shared_preferences_file"

        /**
         * Opened lazily, only on first use by getOldPSDKTokens or clearAll.
         */
        private val oldsSharedPreferences: SharedPreferences by lazy {
            applicationContext.getSharedPreferences(oldPSDKAuthFile, Context.MODE_PRIVATE)
        }

        /**
         * Null when the master key or the encrypted file cannot be created; the methods below then
         * fall back to no-op writes and null reads.
         */
        private val sharedPreferences: SharedPreferences? = run {
            try {
                EncryptedSharedPreferences.create(
                    sharedPrefFileName,
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    applicationContext,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (e: GeneralSecurityException) {
                null
            } catch (e: IOException) {
                null
            }
        }

        private val userDataPreferences: SharedPreferences? = applicationContext
            .getSharedPreferences(
                "NON_SENSITIVE_USER_DETAILS",
                Context.MODE_PRIVATE
            )

        override fun saveAuthData(
            apiKey: String,
            source: AuthSource,
            authType: AuthType,
            value: Any
        ) {
            if (sharedPreferences != null) {
                with(sharedPreferences.edit()) {
                    // The key is a plain string join: apiKey "k1" with authType ACCESS_TOKEN gives
                    // "k1", then the source's string form, then "ACCESS_TOKEN".
                    val key = apiKey + source + authType

                    // Only String, Boolean, Int and Long values are written; any other type leaves
                    // the editor empty, though apply still runs.
                    when (value) {
                        is String -> putString(key, value)
                        is Boolean -> putBoolean(key, value)
                        is Int -> putInt(key, value)
                        is Long -> putLong(key, value)
                    }
                    // apply updates the in-memory copy at once and writes to disk asynchronously,
                    // returning no success result.
                    apply()
                }
            }
        }

        override fun getAuthData(
            apiKey: String,
            source: AuthSource,
            authType: AuthType
        ): String? {
            val key = apiKey + source + authType
            // Reads the entry as a String, returning null when it is absent or when the encrypted
            // store is unavailable.
            return sharedPreferences?.getString(key, null)
        }

        override fun getTokenExpirationDate(
            apiKey: String,
            source: AuthSource
        ): LocalDateTime? {
            val key = apiKey + source + AuthType.ACCESS_TOKEN_EXPIRATION
            var tokenExpirationTime: LocalDateTime? = null
            sharedPreferences?.let {
                // -1 marks a missing entry, since getLong needs a default value.
                val expirationTimeLong = it.getLong(key, -1)
                if (expirationTimeLong == -1L) {
                    return null
                }
                // The stored value is epoch seconds read as UTC; for example, 0 becomes
                // 1970-01-01T00:00 and 86400 becomes 1970-01-02T00:00.
                tokenExpirationTime =
                    LocalDateTime.ofEpochSecond(expirationTimeLong, 0, ZoneOffset.UTC)
                        .also { result -> Timber.i(result.toString()) }
            }
            return tokenExpirationTime
        }

        override fun saveDeviceVerifiedMFAToken(apiKey: String, token: String?) {
            // Unlike the other keys, this one omits the source, so only one device-verified token
            // is kept per API key.
            val key = apiKey + AuthType.MFA_DVT

            if (sharedPreferences != null) {
                with(sharedPreferences.edit()) {
                    // A null token removes the entry, since putString treats null like remove.
                    putString(key, token)
                    apply()
                }
            }
        }

        override fun getDeviceVerifiedMFAToken(apiKey: String): String? {
            val key = apiKey + AuthType.MFA_DVT

            return sharedPreferences?.getString(key, null)
        }

        override fun clearAuthData(apiKey: String, source: AuthSource, authType: AuthType) {
            val key = apiKey + source + authType
            if (sharedPreferences != null) {
                with(sharedPreferences.edit()) {
                    remove(key)
                    apply()
                }
            }
        }

        override fun clearAll() {
            // Null-aware scoping skips a store that failed to open, while the other stores are
            // still cleared.
            with(sharedPreferences?.edit()) {
                this?.clear()
                this?.apply()
            }
            with(oldsSharedPreferences.edit()) {
                clear()
                apply()
            }
            with(userDataPreferences?.edit()) {
                this?.clear()
                this?.apply()
            }
            // Runs after the preference edits are queued and deletes the app's cache directory
            // tree.
            clearCache()
        }


        private fun clearCache() {
            deleteCacheFolder()
        }

        //delete the Cache folder
        private fun deleteCacheFolder() = try {
            // deleteRecursively returns false if any part could not be removed; a
            // SecurityException is logged instead of being thrown on.
            applicationContext.cacheDir.deleteRecursively()
        } catch (e: SecurityException) {
            Timber.e(e)
        }

        override fun getOldPSDKTokens(): OldPSDKTokens {
            // Missing strings become null and missing expirations become 0, so callers can tell an
            // absent older token from a present one.
            return OldPSDKTokens(
                oldsSharedPreferences.getString("archtics_member_id", null),
                oldsSharedPreferences.getString("archtics_access_token", null),
                oldsSharedPreferences.getString("archtics_refresh_token", null),
                oldsSharedPreferences.getLong("archtics_access_token_expiration", 0),
                oldsSharedPreferences.getString("host_access_token", null),
                oldsSharedPreferences.getString("host_refresh_token", null),
                oldsSharedPreferences.getLong("host_access_token_expiration", 0),
                oldsSharedPreferences.getString("mfx_access_token", null),
                oldsSharedPreferences.getString("mfx_refresh_token", null),
                oldsSharedPreferences.getLong("mfx_access_token_expiration", 0)
            )
        }
    }

    companion object {
        const val sharedPrefsFile: String = "GeneralAuthPreferencesTMAuthenticationSDK"
        const val modernAccountsSharedPrefsFile =
            "ModernAccountsAuthPreferencesTMAuthenticationSDK"
    }
}
