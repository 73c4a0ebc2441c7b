/*
 * Shows at most one snackbar on root at a time, replacing any earlier one.
 */
package com.dranotix.tickets.event_tickets

import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar

/**
 * The banner over the tickets screen that invites the fan to save the tickets to the phone.
 */
class AddToPhoneBanner(private val root: ViewGroup) {

    private var banner: Snackbar? = null

    /**
     * With autoHide the banner leaves after a while; otherwise it stays until swiped away.
     */
    fun display(text: String, autoHide: Boolean) {
        banner?.dismiss()
        banner = Snackbar.make(root, text, if (autoHide) Snackbar.LENGTH_LONG else Snackbar.LENGTH_INDEFINITE)
            .also { it.show() }
    }

    /**
     * A snackbar still waiting in the queue counts as displayed; false before the first display.
     */
    fun isDisplayed(): Boolean = banner?.isShownOrQueued == true
}
