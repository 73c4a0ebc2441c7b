/*
 * Keeps a sorted list of event tickets and derives from it the subset shown to the user, plus the
 * pager position inside that subset. The constructor sorts the tickets, filters them into
 * availableTickets, then maps the given all-tickets position into the available list. swapTickets
 * repeats the sort and filter in place, so both exposed lists stay the same objects. Event name,
 * date and venue come from the first available ticket, and alert messages are read from local
 * storage on each access.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.datastore.TmxObjectDataStorage
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.event_tickets.TmxTicketBarcodeModel.SegmentType

/**
 * Model where data is prepared, swapped and retrieved according to various interactions
 **/
class TmxTicketAccessModel(
    private val dataStorage: TmxObjectDataStorage<TmxAlertMessageResponseObject>,
    val tabTitles: Array<String>,
    tickets: List<EventTicket>,
    ticketPosition: Int,
    private val filterForSuperbowlOnly: Boolean
) {

    var vipColor: Int = 0
        private set

    private val _tickets: MutableList<EventTicket> = tickets.sort().toMutableList()
    /**
     * Read-only view of the same mutable list, so changes made by swapTickets show up here without
     * reassigning the property.
     */
    val tickets: List<EventTicket> = _tickets

    /**
     * Must be declared after _tickets and before ticketPosition, because Kotlin runs property
     * initializers in order and the position conversion reads both lists.
     */
    private val _availableTickets: MutableList<EventTicket> =
        filterAvailableOrCompletedSuperbowl(this.tickets).toMutableList()

    val availableTickets: List<EventTicket> = _availableTickets

    /**
     * Holds an index into availableTickets, not into tickets; swapTickets leaves it unchanged, and
     * updateTicketPosition stores whatever the pager reports.
     */
    var ticketPosition: Int = convertAllToAvailableTicketsPosition(ticketPosition)
        private set

    /**
     * Replaces all tickets with the sorted given ones and filters the available ones again
     **/
    fun swapTickets(tickets: List<EventTicket>) {
        _tickets.clear()
        _tickets.addAll(tickets.sort())

        _availableTickets.clear()
        _availableTickets.addAll(filterAvailableOrCompletedSuperbowl(_tickets))
    }

    fun updateTicketPosition(currentItem: Int) {
        ticketPosition = currentItem
    }

    /**
     * Null while no ticket is available; eventDate and eventVenue follow the same rule.
     */
    val eventName
        get() = _availableTickets.firstOrNull()?.mEventName

    val eventDate
        get() = _availableTickets.firstOrNull()?.mEventDate

    val eventVenue
        get() = _availableTickets.firstOrNull()?.mVenue

    /**
     * True only when the delivery segment type matches one of the two rotating symbology names,
     * ignoring case; a null ticket or a null delivery gives false.
     */
    fun isSafetix(availableTicket: EventTicket?): Boolean {
        return availableTicket != null && availableTicket.getDelivery() != null && (
                availableTicket.getDelivery()?.segmentType.equals(
                    SegmentType.ROTATING_SYMBOLOGY.name, ignoreCase = true)
                        || availableTicket.getDelivery()?.segmentType.equals(
                    SegmentType.NFC_ROTATING_SYMBOLOGY.name,
                    ignoreCase = true
                ));
    }

    val alertMessages: TmxAlertMessageResponseObject?
        get() {
            // Nothing is cached here, so each access asks the storage again.
            return dataStorage.getLatestKnownDataFromLocalFile("alert_message_barcode_view.dat");
        }

    /**
     * Example: with five tickets of which indices 0, 2 and 4 are available, position 2 becomes 1
     * and position 1 becomes -1 because that ticket was filtered out. Position 4 is greater than
     * the available size of 3, so it becomes 2. With no available tickets, every position gives
     * -1.
     */
    private fun convertAllToAvailableTicketsPosition(allTicketsPosition: Int): Int {
        return if (allTicketsPosition > _availableTickets.size)
            _availableTickets.size - 1
        else
            _availableTickets.indexOf(_tickets.getOrNull(allTicketsPosition))
    }

    /**
     * Keeps available tickets (unless only superbowl tickets are wanted) and completed superbowl tickets
     **/
    private fun filterAvailableOrCompletedSuperbowl(tickets: List<EventTicket>): List<EventTicket> {
        val filtered = mutableListOf<EventTicket>();
        for (eventTicket in tickets) {

            // && binds tighter than ||, so with filterForSuperbowlOnly set only completed
            // superbowl tickets are kept; the input order is preserved.
            if (!filterForSuperbowlOnly && isAvailable(eventTicket) || isCompletedSuperbowlTicket(
                    eventTicket
                )
            ) {
                filtered.add(eventTicket)
            }
        }
        return filtered
    }

    private fun isCompletedSuperbowlTicket(eventTicket: EventTicket) =
        eventTicket.isSuperbowl() && eventTicket.mOrderStatus.equals(
            "COMPLETED",
            true
        )

    /**
     * After the status exclusions, the last alternative holds whenever mDeliveryServiceType is
     * null or non-empty. The barcode and delivery delay checks therefore decide the result only
     * when that field is an empty string.
     */
    private fun isAvailable(eventTicket: EventTicket): Boolean {
        // String?.equals returns false for a null receiver compared with these literals, so a null
        // transfer or posting status never excludes a ticket.
        return (!eventTicket.mTransferStatus.equals(
            "TRANSFER PENDING",
            true
        )
                && !eventTicket.mTransferStatus.equals(
            "TRANSFER COMPLETE",
            true
        )
                && !eventTicket.mPostingStatus.equals(
            "POSTED",
            true
        )
                && !eventTicket.mPostingStatus.equals(
            "PENDING POSTED",
            true
        )
                && !eventTicket.mPostingStatus.equals(
            "SOLD",
            true
        )
                && ((eventTicket.barcode == null || eventTicket.barcode?.length != 0)
                && (eventTicket.getDurationToDeliveryDate() <= 0 || !isDelayed(eventTicket))
                || ((eventTicket.barcode == null && eventTicket.mDelivery?.segmentType != null)
                || (eventTicket.mDeliveryServiceType == null || eventTicket.mDeliveryServiceType?.length != 0))));
    }

    private fun isDelayed(eventTicket: EventTicket): Boolean {
        // Exact, case-sensitive match, unlike the status checks above; a null delivery counts as
        // not delayed.
        return eventTicket.mDelivery?.mThirdPartyStatus ==
                "DELAYED"
    }
}
