/*
 * Adds ViewGroup helpers that inflate a layout without attaching it and paint the background with
 * the branding color.
 */
package com.dranotix.tickets.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // Passing false for attachToRoot gives the view this group's layout params but leaves adding
    // it to the caller.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun ViewGroup.setTicketsBrandingColor() {
    setBackgroundColor(TMTicketsBrandingColor.getBrandingOrTMColor(context))
}
