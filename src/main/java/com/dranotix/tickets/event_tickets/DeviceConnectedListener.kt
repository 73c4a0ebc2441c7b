/*
 * As a () -> Unit it fits any no-argument callback; each call builds a seat upgrade intent
 * carrying cookies for the module's event and starts it.
 */
package com.dranotix.tickets.event_tickets

/**
 * The seat upgrades button once the device is online: opens the seat upgrade page of the event.
 */
internal class DeviceConnectedListener(
    private val moduleBase: ModuleBase,
    private val module: SeatUpgradesModule
) : () -> Unit {

    override fun invoke() {
        moduleBase.context.startActivity(
            module.webPageSettings.openWebWithCookie(module.eventId, flow = NAMWebPageSettings.NAMFlow.SEAT_UPGRADE)
        )
    }
}
