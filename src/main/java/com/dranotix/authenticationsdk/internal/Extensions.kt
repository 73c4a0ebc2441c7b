/*
 * Small helpers on the host context and on intents.
 */
package com.dranotix.authenticationsdk.internal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * The label of the host application, as the launcher shows it.
 */
internal fun Context.appName(): String = applicationInfo.loadLabel(packageManager).toString()

/**
 * Puts every entry of the map into the intent's extras, by the type of its value.
 */
internal fun Intent.bundleFromMap(map: Map<String, Any>): Intent = putExtras(Bundle().apply {
    // Branch order matters: a String, Boolean, Int or Long is also Serializable, and a Parcelable
    // may be, so the typed puts come first. A value of any other type is skipped without error.
    map.forEach { (key, value) ->
        when (value) {
            is String -> putString(key, value)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
        }
    }
})
