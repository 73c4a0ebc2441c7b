/*
 * Returns a per-install random UUID kept in private SharedPreferences. It generates and stores a
 * new one on the first call or whenever the stored value is empty. apply() saves asynchronously,
 * but later reads in the same process already see the new value.
 */
package com.dranotix.tickets.eventanalytic

import android.content.Context
import java.util.UUID

object AnalyticsUtils {
    private val UUID_STORAGE = "presence_sdk_analytics_uuid_storage"
    private val UUID_VALUE = "presence_sdk_analytics_uuid_value"

    @JvmStatic
    fun getUniqueDeviceId(context: Context): String {
        val sp = context.getSharedPreferences(UUID_STORAGE, Context.MODE_PRIVATE)
        var storedUuid = sp.getString(UUID_VALUE, "")
        if (storedUuid == null || storedUuid.isEmpty()) {
            storedUuid = UUID.randomUUID().toString()
            sp.edit().putString(UUID_VALUE, storedUuid).apply()
        }
        return storedUuid
    }
}
