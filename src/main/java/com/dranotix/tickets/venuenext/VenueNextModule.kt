/*
 * Builds a concession view for one instance and reports button taps to a listener supplied by the
 * caller. A Builder checks the instance string before the private constructor runs.
 * createVenueNextView then sets a header layout on a new ModuleBase and applies any image and text
 * overrides to its views. It wires the left button to ORDER and the middle button to WALLET, each
 * sending a VenueNextViewClick that carries this module's instance.
 */
package com.dranotix.tickets.venuenext

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dranotix.tickets.R
import com.dranotix.tickets.common.isDeviceConnected
import com.dranotix.tickets.event_tickets.ModuleBase

class VenueNextModule private constructor(val instance: String) {

    data class Builder(var instance: String) {

        @Throws(IllegalArgumentException::class)
        fun build(): VenueNextModule {
            // Only an empty string is rejected; a string of spaces still passes.
            if (instance.isEmpty()) {
                throw IllegalArgumentException("The instance field cannot be empty")
            }
            return VenueNextModule(this)
        }
    }

    /**
     * The instance is copied when build() runs, so editing the Builder afterwards leaves built
     * modules unchanged.
     */
    private constructor(builder: Builder) : this(builder.instance)

    data class VenueNextViewClick(val instance: String, val venueNextAction: VenueNextAction)

    fun createVenueNextView(
        context: Context,
        imageOverride: ModuleBase.ImageOverride? = null,
        textOverride: VenueNextTextOverride? = null,
        listener: (VenueNextViewClick) -> Unit
    ): ModuleBase {
        val moduleBase = ModuleBase(context)

        val venueNextModuleView = moduleBase.setHeader(R.layout.tickets_venue_concession_image)

        imageOverride?.let {
            // The !! throws if the inflated header has no view with this id.
            it.override(venueNextModuleView.findViewById<ImageView>(R.id.tickets_iv_venue_consession)!!)
        }
        // Each null field leaves its view as the layout defines it.
        textOverride?.run {
            food?.let { it.override(venueNextModuleView.findViewById<TextView>(R.id.tickets_tv_food)!!) }
            merch?.let { it.override(venueNextModuleView.findViewById<TextView>(R.id.tickets_tv_merch)!!) }
            experiences?.let {
                it.override(venueNextModuleView.findViewById<TextView>(R.id.tickets_tv_experiences)!!)
            }
            fingertips?.let {
                it.override(venueNextModuleView.findViewById<TextView>(R.id.tickets_tv_at_your_fingertips)!!)
            }
        }

        // Clicks are forwarded to the listener only after the connectivity check
        moduleBase.setLeftButtonText(context.getString(R.string.tickets_order))
        moduleBase.setLeftClickListener {
            // The listener call is handed to isDeviceConnected as a lambda, so it runs only if
            // that helper invokes it.
            context.isDeviceConnected {
                listener(VenueNextViewClick(instance, VenueNextAction.ORDER))
            }
        }

        moduleBase.setMiddleButtonText(context.getString(R.string.tickets_wallet))
        moduleBase.setMiddleClickListener {
            context.isDeviceConnected {
                listener(VenueNextViewClick(instance, VenueNextAction.WALLET))
            }
        }

        return moduleBase
    }

    /**
     * Every field defaults to null, so callers set only the texts they want to replace.
     */
    data class VenueNextTextOverride(
        val food: ModuleBase.TextOverride? = null,
        val merch: ModuleBase.TextOverride? = null,
        val experiences: ModuleBase.TextOverride? = null,
        val fingertips: ModuleBase.TextOverride? = null
    )
}
