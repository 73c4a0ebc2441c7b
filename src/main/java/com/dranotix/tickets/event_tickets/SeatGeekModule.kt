/*
 * Builds a module card with a SeatGeek header image and a sell button that opens the SeatGeek sell
 * page. The click handler builds the URL with makeUrl and runs the action returned by openWeb
 * inside the isDeviceConnected callback. openWeb defers the launch in a lambda: with cookieData
 * the page opens through CookieResolver using its host and cookie name, otherwise through a plain
 * web view intent.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranotix.tickets.R
import com.dranotix.tickets.common.isDeviceConnected
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.util.CookieResolver
import com.dranotix.tickets.util.TmxWebUriHelper

class SeatGeekModule(
    private val context: Context,
    private val eventId: String?,
    private val cookieData: CookieData? = null,
    private val eventSource: EventSource?
) {
    fun build(): ModuleBase {
        return ModuleBase(context).apply {
            setHeader(ImageView(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageResource(R.drawable.seatgeek)
            })
            setLeftButtonText(context.getString(R.string.tickets_sell_with_seatgeek))
            setLeftClickListener {
                isDeviceConnected(context) {
                    openWeb(makeUrl()).invoke()
                }
            }
        }
    }

    internal fun makeUrl(): String {
        return StringBuilder().apply {
            append("https://seatgeek.com/sell")
            eventId?.takeIf { it.isNotBlank() }?.let {
                append("?event=$it")
            }
        }.toString()
    }

    internal fun openWeb(url: String): () -> Any {
        // The inner return leaves openWeb with the cookie lambda, so the fallback after the elvis
        // runs only when cookieData is null.
        return cookieData?.run {
            return {
                CookieResolver().openWebWithCookie(
                    context, host, url, cookieName, eventSource
                )
            }
        } ?: {
            context.startActivity(
                TmxWebUriHelper.openWebUriWebView(context, url)
            )
        }
    }

    /**
     * Supplies the host and cookie name that openWeb passes to CookieResolver.
     */
    data class CookieData(val host: String, val cookieName: String)
}
