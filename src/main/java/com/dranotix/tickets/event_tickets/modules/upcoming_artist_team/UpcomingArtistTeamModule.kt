package com.dranotix.tickets.event_tickets.modules.upcoming_artist_team

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.ModuleBase
import com.dranotix.tickets.event_tickets.ModuleBase.ImageOverride
import com.dranotix.tickets.event_tickets.ModuleBase.TextOverride
import com.dranotix.tickets.event_tickets.TicketsSDKModule
import com.dranotix.tickets.event_tickets.modules.repository.DiscoveryEventRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Module for the next game of a team or concert of an artist
 *
 * @param context The context being used by the module.
 *
 * @param eventId Event identifier to get the artist or team's info
 *
 * @param onGamesClick Click handler for next game button
 *
 * @param onConcertsClick Click handler for next more concerts button
 */
class UpcomingArtistTeamModule(
    private val context: Context,
    private val repository: DiscoveryEventRepository,
    private val eventId: String,
    internal val onGamesClick: (String) -> Unit,
    internal val onConcertsClick: (String) -> Unit
) : TicketsSDKModule {

    /**
     * Asynchronously constructs the Module View.
     *
     * @return [ModuleBase]. View built.
     */
    suspend fun build(): ModuleBase {
        val moduleBase = ModuleBase(context)
        val attractionId = withContext(Dispatchers.IO) {
            // Only the first attraction's id is used. A null result leaves attractionId null. An
            // empty attractions list makes first() throw.
            repository.getEventDetails(eventId)?.attractions?.first()?.id
        }
        // Without an attraction id, the bare ModuleBase is returned with no header, text or
        // buttons.
        if (attractionId != null) {
            // Reuses the venue concession layout. Its merch and experiences labels are hidden
            // because this module has no use for them.
            val headerView = moduleBase.setHeader(R.layout.tickets_venue_concession_image).apply {
                findViewById<View>(R.id.tickets_tv_merch).visibility = View.GONE
                findViewById<View>(R.id.tickets_tv_experiences).visibility = View.GONE
            }

            //region TEXT OVERRIDDING
            TextOverride(
                moduleBase.context.getString(R.string.tickets_upcoming_more_games),
                TextOverride.Orientation.LEFT
            ).override(headerView.findViewById<TextView>(R.id.tickets_tv_food))

            // The food and fingertips text views are repurposed for the games and concerts labels.
            TextOverride(
                moduleBase.context.getString(R.string.tickets_upcoming_more_concerts),
                TextOverride.Orientation.RIGHT
            ).override(headerView.findViewById<TextView>(R.id.tickets_tv_at_your_fingertips))
            //endregion

            //region IMAGE OVERRIDDING
            ImageOverride(
                R.drawable.ballarenahockey, 0.5f
            ).override(headerView.findViewById<ImageView>(R.id.tickets_iv_venue_consession))
            //endregion

            //region LEFT BUTTON
            moduleBase.setLeftButtonText(moduleBase.context.getString(R.string.tickets_upcoming_games))
            // Both listeners pass the captured attraction id, not eventId.
            moduleBase.setLeftClickListener {
                onGamesClick.invoke(attractionId)
            }
            //endregion

            //region RIGHT BUTTON
            moduleBase.setRightButtonText(moduleBase.context.getString(R.string.tickets_upcoming_concerts))
            moduleBase.setRightClickListener {
                onConcertsClick.invoke(attractionId)
            }
            //endregion
        }
        return moduleBase
    }
}
