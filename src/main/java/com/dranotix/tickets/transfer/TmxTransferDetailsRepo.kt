/*
 * Declares a per-event transfer-details fetch whose outcome comes back through the given listener,
 * since the method returns nothing.
 */
package com.dranotix.tickets.transfer

import com.dranotix.tickets.network.TmxNetworkRequestListener

interface TmxTransferDetailsRepo {
    fun getTransferDetailsArchtics(
        eventId: String,
        tmxNetworkRequestListener: TmxNetworkRequestListener
    )
}
