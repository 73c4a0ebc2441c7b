/*
 * Defines the built-in light and dark Material palettes and a composable that wraps content in
 * MaterialTheme. It picks the theme's dark or light palette from darkTheme, which defaults to the
 * system setting.
 */
package com.dranotix.authenticationsdk.internal.ui.theme

import android.annotation.SuppressLint

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.dranotix.authenticationsdk.TMAuthentication

@SuppressLint("ConflictingOnColor")
internal val darkColorPalette: Colors = darkColors(
    primary = Color.White,
    primaryVariant = blue700,
    secondary = blue700,
    onPrimary = Color.White
)

@SuppressLint("ConflictingOnColor")
internal val lightColorPalette: Colors = lightColors(
    primary = blue700,
    primaryVariant = blue700,
    secondary = blue700,
    onPrimary = Color.White
)

/**
 * The theme default is read on each call, so reassigning AuthenticationTheme.customColors affects
 * later compositions.
 */
@Composable
internal fun AuthenticationTheme(
    theme: TMAuthentication.ColorTheme? = AuthenticationTheme.customColors,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable() () -> Unit
) {
    // A null theme makes colors null, and the !! below then throws NullPointerException.
    val colors = if (darkTheme) theme?.darkColors else theme?.lightColors
    MaterialTheme(
        colors = colors!!,
        shapes = shapes,
        content = content
    )
}
