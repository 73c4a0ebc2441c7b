/*
 * Holds one Java-serializable assign record for an event: its id, status, expiry, sender, type,
 * section, row and seat labels with overrides, and the tickets it covers. The repository matches
 * records to secure tickets through the ticketId of each entry in tickets. ticketCount is a
 * separate field, and nothing in this file checks it against the size of tickets.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 0)
data class AssignResponseArchtics(val eventId: String,
                                  val id: String,
                                  val expirationDatetime: String,
                                  val status: String,
                                  val sender: Sender,
                                  val ticketCount: Int,
                                  val sectionLabel: String,
                                  val sectionLabelOverride: LabelOverride,
                                  val rowLabel: String,
                                  val rowLabelOverride: LabelOverride,
                                  val startSeatNumber: String,
                                  val endSeatNumber: String,
                                  val seatLabelOverride: LabelOverride,
                                  val tickets: List<Ticket>,
                                  val assignType: String) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID stops Java serialization from deriving one from the class
         * shape, so serialized instances stay readable only while this value matches.
         */
        private const val serialVersionUID: Long = -6
    }
}
