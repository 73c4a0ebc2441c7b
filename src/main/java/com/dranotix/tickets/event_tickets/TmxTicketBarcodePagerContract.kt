/*
 * Two small interfaces link the barcode pager and its screen: the pager reports its current index,
 * and the hosting activity gets the image link, VIP colour and index whenever the shown ticket
 * changes.
 */
package com.dranotix.tickets.event_tickets

/**
 * Contract of the barcode pager inside the ticket access screen.
 */
interface TmxTicketBarcodePagerContract {

    interface View {
        /**
         * Index of the shown barcode among the available tickets.
         */
        val currentPagerIndexPosition: Int
    }

    /**
     * The screen that holds the pager: it shows the background of the ticket on display.
     */
    interface BackgroundChangeListener {
        /**
         * [vipColor] is -1 when the ticket has no VIP colour.
         */
        fun onBackgroundChanged(imageUrl: String, vipColor: Int, currentItem: Int)
    }
}
