package com.dranotix.tickets.event_tickets.modules.next_home_game.model

/**
 * Keeps events in the order the search returned them, so the first match is the earliest.
 */
data class EventSearchResults(
    val events: List<Event>
) {
    /**
     * Represents a summarized response of an event.
     */
    data class Event(
        val id: String,
        val title: String,
        val startDateTime: String,
        val images: List<Image>
    ) {

        /**
         * Represents an image, with properties [url], [width], and [ratio].
         */
        data class Image(
            val ratio: String,
            val width: Int,
            val url: String
        )
    }
}
