/*
 * Exposes the internal default palettes through public functions and keeps one process-wide slot
 * for custom tickets colors.
 */
package com.dranotix.authenticationsdk.ui.theme

import androidx.compose.material.Colors
import com.dranotix.authenticationsdk.internal.ui.theme.darkColorPalette
import com.dranotix.authenticationsdk.internal.ui.theme.lightColorPalette
import com.dranotix.tickets.ticketssdk.TicketsColors

/** The SDK's default dark palette, for the tickets SDK's colors. */
fun getDarkColorPalette(): Colors = darkColorPalette

/** The SDK's default light palette, for the tickets SDK's colors. */
fun getLightColorPalette(): Colors = lightColorPalette

/**
 * The colors the tickets SDK paints with; the client built last sets them.
 */
object TicketsTheme {
    /**
     * Null until setCustomColors runs; the private setter makes that method the only writer, and
     * each call replaces the previous colors.
     */
    var customColors: TicketsColors? = null
        private set

    fun setCustomColors(colors: TicketsColors) {
        customColors = colors
    }
}
