/*
 * Holds one Compose color constant for the SDK's internal theme.
 */
package com.dranotix.authenticationsdk.internal.ui.theme

import androidx.compose.ui.graphics.Color

internal val blue700 = Color(0xFF1976D2)
