/*
 * Shape set given to MaterialTheme: small and medium corners are rounded by 4dp, and large corners
 * are square.
 */
package com.dranotix.authenticationsdk.internal.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

internal val shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(0.dp)
)
