package com.dranotix.tickets.event_tickets.modules.next_home_game.model

/**
 * Keeps only the chosen image's URL, not its ratio or width.
 */
internal data class NextHomeGame(
    /**
     * The attraction ID of the first attraction of the source event.
     */
    val attractionId: String,

    /**
     * The title of the next home game.
     */
    val title: String,

    /**
     * Represents the selected image for the next home game.
     */
    val image: String,
)
