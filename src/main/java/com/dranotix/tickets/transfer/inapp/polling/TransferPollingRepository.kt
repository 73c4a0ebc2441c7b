/*
 * Passes polling-status requests straight through to the injected TransferPollingApi, with no
 * caching, retries or change to the result.
 */
package com.dranotix.tickets.transfer.inapp.polling

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.polling.response.TransferPollingResponse

class TransferPollingRepository(
    private val pollingService: TransferPollingApi
) {
    suspend fun getPollingStatus(source: EventSource, pollingType: TransferPollingType): TransferPollingResponse =
        pollingService.getPollingStatus(source, pollingType)
}
