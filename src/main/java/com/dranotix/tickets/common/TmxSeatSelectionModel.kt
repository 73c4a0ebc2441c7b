/*
 * Builds and updates the seat-selection state for a ticket picker. It keeps only tickets available
 * for the chosen operation and groups them into keyed seat groups. It then works out the new
 * selection after each click. No selection is stored here: callers pass in the current group key
 * and tickets and get back an AreSelectedSeats. The title resource and the optional resale tip
 * text depend on the operation, and the tip also depends on a config flag.
 */
package com.dranotix.tickets.common

import android.content.res.Resources
import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.tickets.R
import com.dranotix.tickets.common.TmxSpecificSeatSelectionView.TicketOperation
import com.dranotix.tickets.event_tickets.EventTicketComparator
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager

class TmxSeatSelectionModel constructor(
    private val mConfigManager: ConfigManager,
    private val resources: Resources,
) {

    fun getTitle(ticketOperation: TicketOperation): Int {
        return if (ticketOperation == TicketOperation.RESELL) {
            R.string.tickets_select_specific_seats_sell
        }
        else {
            R.string.tickets_select_specific_seats_transfer
        }
    }

    fun createTicketMap(
        eventTickets: List<EventTicket>,
        ticketOperation: TicketOperation,
    ): SeatsModel {
        // For TRANSFER only tickets whose transfer status matches are kept, and for RESELL only
        // those whose posting status matches. The match ignores case. An empty result gives an
        // empty map and no auto-selection.
        val availableTickets =
            when (ticketOperation) {
                TicketOperation.TRANSFER -> eventTickets.filter {
                    it.mTransferStatus.equals(STATUS_AVAILABLE, ignoreCase = true)
                }
                TicketOperation.RESELL -> eventTickets.filter {
                    it.mPostingStatus.equals(STATUS_AVAILABLE, ignoreCase = true)
                }
            }
        // Tickets are grouped by order (or event for Archtics), section and row
        val ticketMap =
            availableTickets
                .sortedWith(EventTicketComparator()).mapNotNull { ticket ->
                    when (ticket.source) {
                        EventSource.MICROFLEX,
                        EventSource.SPORTXR,
                        EventSource.THIRD_PARTY,
                        EventSource.HOST,
                        EventSource.THIRD_PARTY_PRIMARY,
                        EventSource.THIRD_PARTY_AGENT -> {
                            // The key joins order id, section label and row label with no
                            // separator. For example, "12", "101" and "B" give "12101B".
                            Pair(ticket.mOrderId + ticket.mSectionLabel + ticket.mRowLabel, ticket)
                        }

                        // Archtics tickets use the event id in place of the order id. Tickets from
                        // any source not listed map to null and are dropped by mapNotNull.
                        EventSource.ARCHTICS -> {
                            Pair(ticket.mEventId + ticket.mSectionLabel + ticket.mRowLabel, ticket)
                        }

                        else -> null
                    }
                }.groupBy { it.first }.mapValues { it.value.map(Pair<String, EventTicket>::second) }
        // A group is auto-selected only when there is exactly one group holding exactly one
        // ticket. Two groups of one ticket each give null here and null tickets below.
        val immediateSelectedGroupKey = if (ticketMap.size == 1 && ticketMap.entries.first().value.size == 1) {
            ticketMap.entries.first().key
        } else {
            null
        }
        // This is that lone group's one-element list, set under the same condition so that key and
        // tickets are either both set or both null.
        val immediateSelectedTicket = if (ticketMap.size == 1 && ticketMap.entries.first().value.size == 1) {
            ticketMap.entries.first().value
        } else {
            null
        }
        return SeatsModel(
            ticketMap,
            immediateSelectedGroupKey,
            immediateSelectedTicket
        )
    }

    fun selectSeats(
        clickedGroupKey: String,
        clickedTicket: EventTicket,
        isCalledByUser: Boolean,
        currentSelectedGroupKey: String?,
        currentSelectedTickets: List<EventTicket>?,
    ): AreSelectedSeats {
        // Membership uses the list's contains, so it depends on EventTicket equality. A null
        // current list counts as not selected.
        val alreadySelectedTicket = currentSelectedTickets?.contains(clickedTicket) == true
        return if (clickedGroupKey != currentSelectedGroupKey) {
            // The user clicked another group while a non-empty group was already chosen. The
            // result has shouldShowSelectedSeats false and the old tickets unchanged, so the
            // caller can warn. A non-user call, or no current group, starts a fresh selection
            // holding only the clicked ticket.
            if (!currentSelectedGroupKey.isNullOrEmpty() && isCalledByUser) {
                AreSelectedSeats(
                    false,
                    clickedGroupKey,
                    currentSelectedTickets
                )
            } else {
                AreSelectedSeats(
                    true,
                    clickedGroupKey,
                    listOf(clickedTicket)
                )
            }
        } else {
            when {
                alreadySelectedTicket -> {
                    // Clicking a selected ticket in the same group removes it, and the rest are
                    // sorted by seat number. If none remain, the group key becomes null, which
                    // clears the group.
                    val remainingTickets = currentSelectedTickets?.minus(clickedTicket)?.sortedBy { it.getTicketSeatNumber()}
                    AreSelectedSeats(
                        true,
                        if (remainingTickets?.isNotEmpty() == true) clickedGroupKey else null,
                        remainingTickets
                    )
                }
                else -> {
                    // Otherwise the ticket is added, with a null current list treated as empty,
                    // and the list is re-sorted by seat number.
                    AreSelectedSeats(
                        true,
                        clickedGroupKey,
                        (currentSelectedTickets.orEmpty() + clickedTicket).sortedBy { it.getTicketSeatNumber() }
                    )
                }
            }
        }
    }

    /**
     * TRANSFER always gives null. RESELL gives the resale tip only while the config flag is on,
     * and null otherwise.
     */
    fun getSeatingMessage(ticketOperation: TicketOperation) = when (ticketOperation) {
        TicketOperation.TRANSFER -> null
        TicketOperation.RESELL -> getSellSeatingMessage()
    }

    private fun getSellSeatingMessage(): String? {
        return if (mConfigManager.isResaleTipEnabled()) resources.getString(R.string.resale_seating_message)
        else null
    }

    @StabilityInferred(parameters = 0)
    data class SeatsModel(
        val ticketMap: Map<String, List<EventTicket>>,
        val selectedGroupKey: String?,
        val selectedTickets: List<EventTicket>?,
    )

    @StabilityInferred(parameters = 0)
    data class AreSelectedSeats(
        val shouldShowSelectedSeats: Boolean,
        val groupKey: String?,
        val selectedTickets: List<EventTicket>?,
    )

    companion object {
        /**
         * Compared case-insensitively with both transfer and posting status.
         */
        private const val STATUS_AVAILABLE = "AVAILABLE"
    }
}
