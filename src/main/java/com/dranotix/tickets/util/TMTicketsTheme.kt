/*
 * Two themes, each carrying the color for text and icons drawn over branding.
 */
package com.dranotix.tickets.util

import android.graphics.Color

/**
 * The UI theme of the SDK. [color] is the text and icon color drawn on the branding color:
 * white for the light theme, black for the dark one.
 */
enum class TMTicketsTheme(val color: Int) {
    LIGHT(Color.WHITE),
    DARK(Color.BLACK)
}
