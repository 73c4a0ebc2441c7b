package com.dranotix.tickets.event_tickets.modules.next_home_game.retriever

import com.dranotix.tickets.event_tickets.modules.next_home_game.model.NextHomeGame
import com.dranotix.tickets.event_tickets.modules.next_home_game.utils.date.NextHomeDateManager
import com.dranotix.tickets.event_tickets.modules.next_home_game.utils.image.NextHomeImageManager
import com.dranotix.tickets.event_tickets.modules.repository.DiscoveryEventRepository

internal class NextHomeGameRetriever(
    private val repository: DiscoveryEventRepository,
    private val dateManager: NextHomeDateManager,
    private val imageManager: NextHomeImageManager
) {
    /**
     * This suspend method returns a [NextHomeGame] based on a provided [eventId].
     * The event's first attraction and first venue are used to search for events; the first
     * upcoming event other than the provided one is returned.
     * Returns null when the event details or the search results are unavailable, and throws
     * [NoSuchElementException] when no upcoming event matches.
     */
    suspend operator fun invoke(eventId: String): NextHomeGame? {
        val eventDetails = repository.getEventDetails(eventId) ?: return null

        // Throws NoSuchElementException when the event lists no attractions; the same holds for
        // venues below.
        val attractionId = eventDetails.attractions.first().id
        val venueId = eventDetails.venues.first().id
        // Ascending date order makes the first match below the soonest upcoming game.
        val searchParams = hashMapOf(
            "attractionId" to attractionId,
            "venueId" to venueId,
            "sort" to "date,asc",
            "includeTBA" to "no",
            "includeTBD" to "no",
            "includeTest" to "no"
        )

        val searchResults = repository.searchEvents(searchParams) ?: return null

        // Skips the source event, which the search can also return. Throws NoSuchElementException
        // if no other event starts after now.
        val event = searchResults.events.first { event ->
            (event.id != eventId) &&
                    dateManager.isDatetimeAfterCurrentDate(event.startDateTime)
        }

        // The attraction ID comes from the source event, not from the event found.
        return NextHomeGame(
            attractionId,
            event.title,
            imageManager.getEventImage(event).url
        )
    }

}
