package com.dranotix.tickets.util

import android.content.Context

import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton

import java.util.Locale

object DeviceIdUtils{


    /** French-Canadian locale identifier used to check the user's device locale.
     */
    private const val FRENCH_CANADA                     = "fr_CA"

    fun getUniqueUserId(context: Context): String {
        // Returns "" when no authentication instance is available.
        return TicketsSDKSingleton.getTMAuthentication()?.getDeviceID(context) ?: ""
    }

    /**
     * To verify that the device locale is French-Canadian.
     *
     * @return Return true if the locale of the user's device is French-Canadian.
     */
    @JvmStatic
    fun isFrench(): Boolean {
        // This is an exact match, so plain "fr" or a locale with a script suffix does not count.
        return Locale.getDefault().toString() == FRENCH_CANADA
    }

    /**
     * Host of the fan's regional web site, picked from the device locale's country (the US site
     * when the locale names no country), in the form the terms pages use.
     */
    @JvmStatic
    fun getLocaleUrlPart(): String {
        val country = Locale.getDefault().country.lowercase(Locale.ROOT).ifEmpty { "us" }
        return "www.tickets-$country.example"
    }
}
