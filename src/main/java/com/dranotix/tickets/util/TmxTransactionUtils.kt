package com.dranotix.tickets.util

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.login.ConfigManager

/**
 * For FT native transfer.
 * -Enabled for US, Canada, Australia, and Archtics events in New Zealand.
 * -Not enabled for SportXR events.
 */
internal fun ConfigManager.isNativeTransferEnabledInCurrentMarketPlace(
    eventInfo: TmxEventListModel.EventInfo
): Boolean {
    // SportXR is checked first, so it overrides every market.
    if (eventInfo.isSportXREvent) return false
    return when {
        isUS -> true
        isCanada -> true
        isAustralia -> true
        // In New Zealand only Archtics-sourced events qualify.
        isNewZealand -> eventInfo.mSource == EventSource.ARCHTICS
        else -> false
    }
}

/**
 * For FT native posting
 * -Currently enabled for US and CA.
 */
internal fun ConfigManager.isNativePostingEnabledInCurrentMarketPlace(
    eventInfo: TmxEventListModel.EventInfo
): Boolean {
    if (eventInfo.isSportXREvent) return false
    return when {
        // The source check comes before the market checks, so non-Archtics events are false in
        // every market.
        eventInfo.mSource != EventSource.ARCHTICS -> false //Only Archtics events are supported
        isUS -> true
        isCanada -> true
        else -> false
    }
}
