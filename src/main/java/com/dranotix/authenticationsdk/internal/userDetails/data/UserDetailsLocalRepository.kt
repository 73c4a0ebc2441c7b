/*
 * Stores user details as key-value pairs in a private SharedPreferences file and reads string
 * values back; the companion holds two key names.
 */
package com.dranotix.authenticationsdk.internal.userDetails.data

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject

interface UserDetailsLocalRepository {

    companion object {
        const val USER_DETAILS_SID = "USER_DETAILS_SID"
        const val USER_DETAILS_BID = "USER_DETAILS_BID"
    }

    fun save(name: String, value: Any)
    fun getString(key: String): String?

    class Impl @Inject constructor (applicationContext: Context): UserDetailsLocalRepository {

        private val sharedPreferences: SharedPreferences? =
            applicationContext.getSharedPreferences("NON_SENSITIVE_USER_DETAILS", Context.MODE_PRIVATE)

        // Only String, Boolean, Int and Long values are stored; other types are ignored.
        override fun save(name: String, value: Any) {
            sharedPreferences?.edit()?.let { editor ->
                when (value) {
                    is String -> editor.putString(name, value)
                    is Boolean -> editor.putBoolean(name, value)
                    is Int -> editor.putInt(name, value)
                    is Long -> editor.putLong(name, value)
                }
                // apply() writes asynchronously, and it runs even for unsupported types,
                // committing an empty edit.
                editor.apply()
            }
        }

        override fun getString(key: String): String? {
            // Returns null when the key is absent or the preferences are null; a key saved as
            // Boolean, Int or Long makes SharedPreferences throw ClassCastException.
            return sharedPreferences?.getString(key, null)
        }

    }

}
