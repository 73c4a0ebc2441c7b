/*
 * Supplies the texts that SeatSupressionManager uses for default titles, display values and the GA
 * title.
 */
package com.dranotix.tickets.event_tickets

interface SeatSupressionLabels {
    val generalAdmission: String
    val displaySectionLabel: String
    val displayRowLabel: String
    val displaySeatLabel: String?
    val defaultSectionLabel:String
    val defaultRowLabel:String
    val defaultSeatLabel:String
}
