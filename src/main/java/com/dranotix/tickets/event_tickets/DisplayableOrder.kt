package com.dranotix.tickets.event_tickets

/**
 * Holds order information so that it can be displayed on screen
 */
data class DisplayableOrder(
    val orderId: String,
    val sections: List<Pair<String, String>>
){
    /**
     * False for an empty list or a single section. True only when there are two or more.
     */
    fun hasAdditionalSections() = sections.size > 1
}
