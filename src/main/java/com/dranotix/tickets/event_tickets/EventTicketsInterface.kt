/*
 * Declares two queries only; nothing here changes the state of the holding screen.
 */
package com.dranotix.tickets.event_tickets

/**
 * What the screens inside the event tickets screen ask of the screen that holds them.
 */
interface EventTicketsInterface {
    fun isAddToPhoneBannerDisplayed(): Boolean

    /**
     * Height in pixels of the soft keyboard, 0 or less when it is closed.
     */
    fun calcSoftKeyboardSize(): Int
}
