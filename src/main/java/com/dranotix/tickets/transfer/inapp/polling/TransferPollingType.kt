/*
 * Builds the polling endpoint URL for each in-app transfer operation. Each sealed subclass appends
 * its own path segment and the polling key to one shared prefix, exposed as url.
 */
package com.dranotix.tickets.transfer.inapp.polling

import com.dranotix.tickets.TmxGlobalConstants

/**
 * Prefix computed once, when the file loads, from two global constants.
 */
private val path = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG

sealed class TransferPollingType(val url: String) {

    data class Create(private val pollingKey: String) :
        TransferPollingType(
            "$path/transfers/initiated/$pollingKey.json"
        )

    data class Accept(private val pollingKey: String) :
        TransferPollingType(
            "$path/member/invites/accept/$pollingKey.json"
        )

    data class Cancel(private val pollingKey: String) :
        TransferPollingType(
            "$path/transfers/cancel/$pollingKey.json"
        )
}
