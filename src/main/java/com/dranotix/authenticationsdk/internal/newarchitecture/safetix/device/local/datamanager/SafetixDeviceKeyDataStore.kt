/*
 * Persists one device-key record in a Preferences DataStore under a single string key. Writes
 * store either the Moshi JSON of a DbDeviceKey or a sentinel string. Reads map the stored value to
 * one of three outcomes: missing becomes null, the sentinel becomes EmptyAfterRecoveryAttempt, and
 * anything else is parsed into Exists. Because both states share one key, each write replaces the
 * previous state.
 */
package com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.datamanager

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toGenericError
import com.dranotix.authenticationsdk.internal.newarchitecture.base.toSuccessResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.DbStoredDeviceKeyData
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.data.local.SafetixDeviceKeyLocalDataSource
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.local.keystore.model.DbDeviceKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.io.IOException

internal class SafetixDeviceKeyDataStore(
    private val prefsDataStore: DataStore<Preferences>,
    private val moshi: Moshi
) : SafetixDeviceKeyLocalDataSource {

    /**
     * The adapter is created on first use and then reused for every later read and write.
     */
    private val jsonAdapter: JsonAdapter<DbDeviceKey> by lazy {
        moshi.adapter(DbDeviceKey::class.java)
    }

    override suspend fun getDeviceKeyData(): BaseResult<DbStoredDeviceKeyData?, DeviceBindingError> {
        // Takes only the first emission of the data flow, so each call reads the current snapshot
        // once instead of observing changes.
        return prefsDataStore.data.map { preferences ->
            try {
                // The sentinel is matched before any parsing, so it never reaches the JSON
                // adapter.
                val data = when (preferences[DEVICE_KEY_PREFS_PATH]) {
                    EMPTY_AFTER_ATTEMPTED_RECOVERY -> DbStoredDeviceKeyData.EmptyAfterRecoveryAttempt
                    null -> null
                    else -> jsonAdapter.fromJson(preferences[DEVICE_KEY_PREFS_PATH])?.let {
                        DbStoredDeviceKeyData.Exists(it)
                    }
                }
                data.toSuccessResult()
            } catch (e: IOException) {
                // Malformed JSON raises JsonEncodingException, a subclass of IOException. It is
                // caught here and returned as a generic error instead of being thrown.
                e.toGenericError()
            }
        }.first()
    }

    /**
     * Each call overwrites the single key inside one DataStore edit. The exhaustive when covers
     * both subtypes of the sealed type.
     */
    override suspend fun storeDeviceKeyData(data: DbStoredDeviceKeyData) {
        prefsDataStore.edit { preferences ->
            preferences[DEVICE_KEY_PREFS_PATH] = when (data) {
                // Writing a sentinel instead of removing the key keeps "never stored" (read back
                // as null) separate from "recovery tried, nothing found".
                DbStoredDeviceKeyData.EmptyAfterRecoveryAttempt -> EMPTY_AFTER_ATTEMPTED_RECOVERY
                is DbStoredDeviceKeyData.Exists -> jsonAdapter.toJson(data.dbDeviceKey)
            }
        }
    }

    private companion object {
        // Stored in place of a serialized key once a recovery attempt found none.
        const val EMPTY_AFTER_ATTEMPTED_RECOVERY = "empty_after_attempted_recovery"
        /**
         * Both the sentinel and the JSON form live under this one key, "device_key".
         */
        val DEVICE_KEY_PREFS_PATH = stringPreferencesKey("device_key")
    }
}
