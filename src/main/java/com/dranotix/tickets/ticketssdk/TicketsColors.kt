package com.dranotix.tickets.ticketssdk

import androidx.compose.material.Colors
import com.dranotix.authenticationsdk.ui.theme.getDarkColorPalette
import com.dranotix.authenticationsdk.ui.theme.getLightColorPalette

/**
 * Allow to override the default primary color
 */
class TicketsColors(
    val lightColors: Colors = getLightColorPalette(),
    val darkColors: Colors = getDarkColorPalette(),
)
