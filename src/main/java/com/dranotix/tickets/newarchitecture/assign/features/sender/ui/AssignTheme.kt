/*
 * Builds the Material scheme for the assign screens, using a fixed default colour when no bridge
 * is registered.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector

/**
 * Colours of the assign screens: the primary actions take the host's branding colour.
 */
object AssignTheme {
    private val defaultBrandColor = Color(android.graphics.Color.parseColor("#024ddf"))

    /**
     * A getter, so each read asks the bridge again and picks up one registered after this object
     * loaded.
     */
    val colors: ColorScheme
        get() {
            val brand = AssignInjector.getPSDKBridge()?.brandingColor?.let { Color(it) } ?: defaultBrandColor
            return lightColorScheme(primary = brand, primaryContainer = brand, onPrimaryContainer = Color.White)
        }
}
