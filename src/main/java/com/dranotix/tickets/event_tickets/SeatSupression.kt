/*
 * Holds the title/value pairs for section, row and seat, plus the GA banner flags that
 * SeatSupressionManager fills in; every field defaults to null or false.
 */
package com.dranotix.tickets.event_tickets

/**
 * Section/row/seat details and GA special cases shown for a ticket.
 */
data class SeatSupression(
    val section: Item = Item(),
    val row: Item = Item(),
    val seat: Item = Item(),
    val specialCase: SpecialCase = SpecialCase()
) {
    data class Item(
        val title: String? = null, val value: String? = null
    )

    data class SpecialCase(
        val showGAFullWidthBanner: Boolean = false,
        val showGASideBanner: Boolean = false,
        val sectionAsGATitleForBarcode: Item? = null
    )
}
