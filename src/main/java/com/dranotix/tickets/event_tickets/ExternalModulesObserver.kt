/*
 * Acts as a list callback that rebuilds the container from scratch on each call, so it shows only
 * the latest modules.
 */
package com.dranotix.tickets.event_tickets

import android.widget.LinearLayout

/**
 * Shows the modules the host app hands in for the event: each new list replaces the modules in the
 * container, every module built by the tickets screen with its order-aware button listeners.
 */
internal class ExternalModulesObserver(
    private val container: LinearLayout,
    private val fragment: TmxTicketsPagerView,
    private val orderData: List<OrderData>
) : (List<TicketsSDKModule>) -> Unit {

    override fun invoke(modules: List<TicketsSDKModule>) {
        container.removeAllViews()
        // Modules that toModuleBase turns into null are skipped; the rest get listeners for
        // orderData before they are added, in list order.
        modules.mapNotNull { fragment.toModuleBase(it) }.forEach { module ->
            fragment.setListeners(module, orderData)
            container.addView(module)
        }
    }
}
