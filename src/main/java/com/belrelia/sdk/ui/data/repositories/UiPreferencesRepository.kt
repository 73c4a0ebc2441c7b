/*
 * Keeps UI settings in a private SharedPreferences file: the special theme index, whether the
 * customize tooltip was shown, and the night mode, each read and written through
 * SharedPrefsDelegate. The current special theme is worked out on each read: gradient colors
 * defined in resources win, then the stored choice when customization is allowed, else the
 * default.
 */
package com.belrelia.sdk.ui.data.repositories

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.belrelia.sdk.core.utils.SharedPrefsDelegate
import com.belrelia.sdk.core.utils.isAXSApp
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.usecases.locales.GetCurrentRegion

class UiPreferencesRepository(
    private val context: Context,
    private val getCurrentRegion: GetCurrentRegion
) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE)

    private val specialThemeIndexDelegate =
        SharedPrefsDelegate.ofInt(
            prefs,
            "special_theme",
            0
        )

    private val customizeToolTipShowedDelegate =
        SharedPrefsDelegate.ofBool(
            prefs,
            "ui.customizeToolTipShowed",
            false
        )

    private val nightModeDelegate =
        SharedPrefsDelegate.ofInt(
            prefs,
            "ui.nightMode",
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        )

    private var specialThemeIndex by specialThemeIndexDelegate

    var customizeToolTipShowed by customizeToolTipShowedDelegate

    var nightMode by nightModeDelegate

    val isSpecialThemeCustomized: Boolean

    init {
        val beginColor = ContextCompat.getColor(context, R.color.axsSdkMobileIdGradientBegin)
        val endColor = ContextCompat.getColor(context, R.color.axsSdkMobileIdGradientEnd)

        // Both gradient colors must be non-zero for the Custom theme; a zero from either one turns
        // it off. This is computed once, at construction.
        isSpecialThemeCustomized = beginColor != 0 && endColor != 0
    }

    private val isCustomizable: Boolean
        get() {
            // Outside isAXSApp, customization is always allowed; inside it, GetCurrentRegion is
            // called on every read, so each get or set of currentSpecialTheme makes that call.
            return if (isAXSApp(context)) {
                val response = getCurrentRegion(GetCurrentRegion.Request())
                response.data.region.isThemeCustomizationSupported
            } else {
                true
            }
        }

    var currentSpecialTheme: SpecialTheme
        get() {
            return when {
                isSpecialThemeCustomized -> SpecialTheme.Custom
                // The stored int is used as an ordinal into SpecialTheme.values(); the setter only
                // ever writes an ordinal or 0.
                isCustomizable -> SpecialTheme.values()[specialThemeIndex]
                else -> SpecialTheme.DEFAULT
            }
        }
        set(value) {
            // When customization is not allowed, the stored choice is reset to index 0 rather than
            // left as it was.
            specialThemeIndex = if (isCustomizable) value.ordinal else 0
        }

    companion object {
        private const val PREFERENCES_KEY = "com.belrelia.sdk.ui.shared_preferences"
    }
}
