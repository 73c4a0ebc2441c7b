/*
 * Extension form of AnalyticsUtils.getUniqueDeviceId that uses the same preference file and key,
 * so both return the same identifier for an install. A new UUID is generated and stored only when
 * none is saved yet.
 */
@file:JvmName("AnalyticsUtilsKt")

package com.dranotix.tickets.eventanalytic

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

private val UUID_STORAGE = "presence_sdk_analytics_uuid_storage"
private val UUID_VALUE = "presence_sdk_analytics_uuid_value"

fun Context.getUniqueDeviceId(): String {
    val sp: SharedPreferences = getSharedPreferences(UUID_STORAGE, Context.MODE_PRIVATE)
    var storedUuid = sp.getString(UUID_VALUE, "")
    if (storedUuid == null || storedUuid.isEmpty()) {
        storedUuid = UUID.randomUUID().toString()
        sp.edit().putString(UUID_VALUE, storedUuid).apply()
    }
    return storedUuid
}
