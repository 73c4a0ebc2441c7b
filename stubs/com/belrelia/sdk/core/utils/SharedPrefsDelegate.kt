// Stand-in for the belrelia SDK core/usecases module (not served by any registry): only the members this tree calls.
package com.belrelia.sdk.core.utils

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property backed by one key of [prefs]: reading returns the stored value or [default], writing
 * stores the new value.
 */
class SharedPrefsDelegate<T>(
    private val prefs: SharedPreferences,
    private val key: String,
    private val default: T,
    private val read: SharedPreferences.(String, T) -> T,
    private val write: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor
) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = prefs.read(key, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        prefs.edit().write(key, value).apply()
    }

    companion object {
        fun ofInt(prefs: SharedPreferences, key: String, default: Int) =
            SharedPrefsDelegate(prefs, key, default, SharedPreferences::getInt, SharedPreferences.Editor::putInt)

        fun ofBool(prefs: SharedPreferences, key: String, default: Boolean) =
            SharedPrefsDelegate(prefs, key, default, SharedPreferences::getBoolean, SharedPreferences.Editor::putBoolean)
    }
}
