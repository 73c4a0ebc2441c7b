/*
 * Keeps one random UUID in private SharedPreferences. The first call creates and stores it, later
 * calls return it, and clearing removes it so the next call makes a new one.
 */
package com.dranotix.authenticationsdk.internal.configuration.domain

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

class UniqueIdGenerator(applicationContext: Context) {

    private val sharedPreferences: SharedPreferences =
        applicationContext.getSharedPreferences("NON_SENSITIVE_USER_DETAILS", Context.MODE_PRIVATE)

    fun getUniqueId(): String {
        return sharedPreferences.getString(UUID_VALUE, null) ?: saveUniqueIdWhenAbsent()
    }

    private fun saveUniqueIdWhenAbsent(): String {
        val uuid: String = UUID.randomUUID().toString()
        with(sharedPreferences.edit()) {
            putString(UUID_VALUE, uuid)
            // apply writes to disk in the background, but the in-memory value is visible to the
            // next getString at once.
            apply()
        }
        return uuid
    }

    fun clearUniqueId() {
        sharedPreferences.edit().remove(UUID_VALUE).apply()
    }

    companion object {
        private const val UUID_VALUE = "UUID_VALUE"
    }
}
