package com.dranotix.tickets.event_tickets

import android.text.TextUtils
import android.webkit.URLUtil
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager
import java.util.Locale

/**
 * Seat types compare case-insensitively. A RANGE seat with quantity 1 shows only its first seat,
 * and one with more shows "from-thru". Zero or negative quantities, GA seats and missing labels
 * all give "-".
 */
fun TmxEventTicketsResponseBody.EventTicket.getSeatInfo(): String? {
    return if (mSeatType != null && mSeatType.equals("RANGE", true)) {
        if (mThirdPartySeatQty == 1) {
            if (!TextUtils.isEmpty(mThirdPartySeatFrom)) {
                mThirdPartySeatFrom
            } else {
                "-"
            }
        } else if (mThirdPartySeatQty > 1) {
            // For example, from "5" and thru "8" gives "5-8".
            String.format(
                Locale.getDefault(),
                "%s-%s",
                mThirdPartySeatFrom,
                mThirdPartySeatThru
            )
        } else {
            "-"
        }
    } else if (isSeatTypeGA()) {
        "-"
    } else {
        if(!mSeatLabel.isNullOrEmpty()){
            mSeatLabel
        }else "-"
    }
}

fun String?.getDisplayTextForLabel(): String {
    // Both empty values and URLs are shown as "-" instead of the raw text.
    return if (this.isNullOrEmpty() ||URLUtil.isValidUrl(this)) {
        "-"
    } else {
        this
    }
}

/**
 * True only for host-sourced tickets when the config is US or Canada.
 */
fun isTicketHostUSCA(ticket: TmxEventTicketsResponseBody.EventTicket, configManager: ConfigManager): Boolean {
    return if (ticket.source == EventSource.HOST) {
        configManager.isUS() || configManager.isCanada()
    } else {
        false
    }
}

/**
 * Blank items are dropped before joining, so ("101", " ", "A") gives "101 / A" with no empty slot.
 */
fun getFormattedSeatInfoLabel(vararg items: String): String{
    val arrayList = arrayListOf<String>()
    items.forEach {
        if(!it.isBlank())
            arrayList.add(it)
    }
    return StringBuilder().apply {
        arrayList.forEachIndexed { index, label ->
            append(label)
            if(index != arrayList.lastIndex) append(" / ")
        }
    }.toString()
}
