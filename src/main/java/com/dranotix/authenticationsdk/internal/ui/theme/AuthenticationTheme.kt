/*
 * Holds a mutable, app-wide ColorTheme that is the default theme for the composable; it starts
 * with the built-in light and dark palettes.
 */
package com.dranotix.authenticationsdk.internal.ui.theme

import com.dranotix.authenticationsdk.TMAuthentication

internal object AuthenticationTheme {
    var customColors: TMAuthentication.ColorTheme =
        TMAuthentication.ColorTheme(
            lightColors = lightColorPalette,
            darkColors = darkColorPalette
        )
}
