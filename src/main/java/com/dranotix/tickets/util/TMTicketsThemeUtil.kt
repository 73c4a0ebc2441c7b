/*
 * Saves the chosen theme as its enum ordinal in a private shared-preferences file and reads that
 * ordinal back as a TMTicketsTheme.
 */
package com.dranotix.tickets.util

import android.content.Context

object TMTicketsThemeUtil {
    
    private const val THEME_FILE = "presence_sdk_theme_file"
    private const val CUSTOM_THEME = "custom_theme"
    
    fun setTheme(context: Context?, theme: TMTicketsTheme) {
        context?.getSharedPreferences(THEME_FILE, Context.MODE_PRIVATE)
            ?.edit()
            ?.putInt(CUSTOM_THEME, theme.ordinal)
            ?.apply()

    }
    
    
    @JvmStatic
    fun getTheme(context: Context?): TMTicketsTheme {
        // A null context yields LIGHT; a missing key reads 0 and so yields the first enum entry; a
        // stored ordinal outside the enum's range makes the index lookup throw.
        return context?.getSharedPreferences(THEME_FILE, Context.MODE_PRIVATE)
            ?.getInt(CUSTOM_THEME, 0)?.let { ThemeId ->
                TMTicketsTheme.entries[ThemeId]
            } ?: TMTicketsTheme.LIGHT
    }


}
