/*
 * Builds the seat upgrades card for an event. It creates a ModuleBase, inflates its header and
 * applies the optional image and title overrides to that header. It then sets up a left button
 * whose click starts a connectivity check with a DeviceConnectedListener.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import com.dranotix.tickets.R
import com.dranotix.tickets.common.isDeviceConnected

class SeatUpgradesModule(
    private val context: Context,
    internal val webPageSettings: NAMWebPageSettings,
    private val imageOverride: ModuleBase.ImageOverride? = null,
    private val textOverride: ModuleBase.TextOverride? = null,
    /**
     * The TM Event ID unique to the event.
     */
    internal val eventId: String
) : TicketsSDKModule {

    /**
     * Each call creates a new ModuleBase, so the overrides apply only to the header of the
     * instance returned here.
     */
    fun build(): ModuleBase {
        val moduleBase = ModuleBase(context)

        val headerView = moduleBase.setHeader(R.layout.tickets_seat_upgrades_module_header)
        imageOverride?.override(headerView.findViewById(R.id.iv_tickets_seat_upgrade))
        textOverride?.override(headerView.findViewById(R.id.tickets_module_title))
        moduleBase.setLeftButtonText(moduleBase.context.getString(R.string.tickets_seat_upgrades_button))
        // Tapping the button only starts the connectivity check; the module and this instance go
        // to DeviceConnectedListener for what follows.
        moduleBase.setLeftClickListener { moduleBase.context.isDeviceConnected(
            DeviceConnectedListener(
                moduleBase,
                this
            )
        ) }

        return moduleBase
    }
}
