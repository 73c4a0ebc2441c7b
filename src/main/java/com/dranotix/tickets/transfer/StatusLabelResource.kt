/*
 * Pairs a text resource id with a color resource id for a status label.
 */
package com.dranotix.tickets.transfer

internal data class StatusLabelResource(
    val textRes: Int,
    val colorRes: Int
)
