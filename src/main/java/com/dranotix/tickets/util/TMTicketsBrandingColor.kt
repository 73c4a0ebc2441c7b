/*
 * Stores three colors as ints under fixed keys in one private preferences file and reads them
 * back. A key that was never written reads as the brand blue color resource. A null context skips
 * the preferences and returns a fixed constant. An unset header or ticket color therefore falls
 * back to the brand blue, not to the branding color.
 */
package com.dranotix.tickets.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.dranotix.tickets.R

/**
 * The branding, header and ticket colors set by the host app, kept in shared preferences.
 * A color that was never set reads as the default TM brand blue.
 */
object TMTicketsBrandingColor {

    private const val BRANDING_COLOR_FILE = "presence_sdk_branding_color_file"
    private const val BRANDING_COLOR = "branding_color"
    private const val HEADER_COLOR = "header_color"
    private const val TICKET_COLOR = "ticket_color"

    @JvmStatic
    fun setBrandingColor(context: Context, color: Int) = store(context, BRANDING_COLOR, color)

    @JvmStatic
    fun setHeaderColor(context: Context, color: Int) = store(context, HEADER_COLOR, color)

    @JvmStatic
    fun setTicketColor(context: Context, color: Int) = store(context, TICKET_COLOR, color)

    @JvmStatic
    fun getBrandingColor(context: Context?): Int = read(context, BRANDING_COLOR)

    @JvmStatic
    fun getHeaderColor(context: Context?): Int = read(context, HEADER_COLOR)

    @JvmStatic
    fun getTicketColor(context: Context?): Int = read(context, TICKET_COLOR)

    /**
     * The branding color the host app set, or the TM brand blue when it set none.
     */
    @JvmStatic
    fun getBrandingOrTMColor(context: Context?): Int = read(context, BRANDING_COLOR)

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after sees the new color.
     */
    private fun store(context: Context, key: String, color: Int) {
        context.getSharedPreferences(BRANDING_COLOR_FILE, Context.MODE_PRIVATE).edit().putInt(key, color).apply()
    }

    private fun read(context: Context?, key: String): Int {
        // A null context returns the constant even when a color was stored.
        context ?: return TM_BRAND_BLUE_FALLBACK
        return context.getSharedPreferences(BRANDING_COLOR_FILE, Context.MODE_PRIVATE)
            .getInt(key, ContextCompat.getColor(context, R.color.tickets_tm_brand_blue))
    }

    /**
     * tickets_tm_brand_blue, for the calls that come without a context.
     */
    private const val TM_BRAND_BLUE_FALLBACK = 0xFF026CDF.toInt()
}
