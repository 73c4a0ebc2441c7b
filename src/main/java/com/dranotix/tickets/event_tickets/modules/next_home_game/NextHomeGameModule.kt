/*
 * Builds a card for the next home game tied to an event. build fetches the game off the main
 * thread through a retriever wired with date, image and device helpers. It then fills a reused
 * header layout with the game image, a title and a formatted label, and points the left button at
 * the supplied callback. If no game is found, a bare ModuleBase is returned with no header or
 * button.
 */
package com.dranotix.tickets.event_tickets.modules.next_home_game

import android.content.Context
import android.view.View

import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.ModuleBase
import com.dranotix.tickets.event_tickets.TicketsSDKModule
import com.dranotix.tickets.event_tickets.modules.next_home_game.model.NextHomeGame
import com.dranotix.tickets.event_tickets.modules.next_home_game.retriever.NextHomeGameRetriever
import com.dranotix.tickets.event_tickets.modules.next_home_game.utils.date.NextHomeDateManagerImpl
import com.dranotix.tickets.event_tickets.modules.next_home_game.utils.device.NextHomeDeviceImpl
import com.dranotix.tickets.event_tickets.modules.next_home_game.utils.image.NextHomeImageManagerImpl
import com.dranotix.tickets.event_tickets.modules.repository.DiscoveryEventRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NextHomeGameModule(
    private val context: Context,
    private val eventId: String,
    private val repository: DiscoveryEventRepository,
    private val clickListener: (String) -> Unit
) : TicketsSDKModule {

    suspend fun build(): ModuleBase {
        val moduleBase = ModuleBase(context)

        // Retrieval runs on the IO dispatcher, so build must be called from a coroutine, and it
        // resumes on the caller's context before any view is touched.
        val nextHomeGame: NextHomeGame? = withContext(Dispatchers.IO) {
            NextHomeGameRetriever(
                repository = repository,
                dateManager = NextHomeDateManagerImpl(),
                imageManager = NextHomeImageManagerImpl(NextHomeDeviceImpl(moduleBase.context))
            ).invoke(eventId)
        }

        nextHomeGame?.let {
            val header = moduleBase.setHeader(R.layout.tickets_venue_concession_image)
            // The layout's merch and experiences labels are hidden because only the image and two
            // text views are filled here.
            header.findViewById<View>(R.id.tickets_tv_merch).visibility = View.GONE
            header.findViewById<View>(R.id.tickets_tv_experiences).visibility = View.GONE

            val imageOverride = ModuleBase.ImageOverride(it.image, 0.5f)
            imageOverride.override(header.findViewById(R.id.tickets_iv_venue_consession))

            val titleText = ModuleBase.TextOverride(moduleBase.context.getString(R.string.tickets_next_home_game), ModuleBase.TextOverride.Orientation.LEFT)
            titleText.override(header.findViewById(R.id.tickets_tv_food))

            val label: String = getFormattedLabel(it.title)
            ModuleBase.TextOverride(label, ModuleBase.TextOverride.Orientation.RIGHT).apply {
                override(header.findViewById(R.id.tickets_tv_at_your_fingertips))
            }

            moduleBase.setLeftButtonText(moduleBase.context.getString(R.string.tickets_next_home_game_get_tickets))

            // The callback receives the found game's attraction ID, not the module's event ID.
            moduleBase.setLeftClickListener { _ -> clickListener(it.attractionId) }
        }

        return moduleBase
    }

    /**
     * Breaks the line after each "vs.", so "A vs. B" shows "A vs." on one line and " B" on the
     * next; titles without it pass through unchanged.
     */
    private fun getFormattedLabel(text: String): String = text.replace("vs.", "vs.\n")
}
