/*
 * Orders event tickets for display by status rank and then by seat location, with getStatus
 * deriving each ticket's status from its transfer, posting, voided and type fields. sort calls
 * getStatus for every ticket and maps the result through the private rank constants, so changing a
 * constant reorders the list.
 */
package com.dranotix.tickets.event_tickets

/**
 * Ranks used by the comparator. Lower numbers sort first, so upsell tickets come right after
 * regular ones.
 */
private const val REGULAR = 0
private const val UPSELL = 1
private const val SENT = 2
private const val LISTED = 3
private const val CLAIMED = 4
private const val SOLD = 5
private const val VOIDED = 6
private const val CANCELED = 7

fun List<TmxEventTicketsResponseBody.EventTicket>.sort(): List<TmxEventTicketsResponseBody.EventTicket> {

    fun statusPosition(eventTicketStatus: EventTicketStatus) = when (eventTicketStatus) {
        EventTicketStatus.REGULAR -> REGULAR
        EventTicketStatus.SENT -> SENT
        EventTicketStatus.LISTED -> LISTED
        EventTicketStatus.CLAIMED -> CLAIMED
        EventTicketStatus.SOLD -> SOLD
        EventTicketStatus.VOIDED -> VOIDED
        EventTicketStatus.CANCELED -> CANCELED
        EventTicketStatus.UPSELL -> UPSELL
    }

    // Status first, then section letters, section number, row and seat
    val comparator =  compareBy<TmxEventTicketsResponseBody.EventTicket> {
        statusPosition(it.getStatus())
    }.thenBy {
        // Digits are stripped so the letter part is compared, so "A12" gives "A". A null label
        // sorts before any label.
        it.mSectionLabel?.replace("[0-9]".toRegex(), "")
    }.thenBy {
        // Non-digits are stripped so sections compare as numbers, so "A12" gives 12 and section 2
        // sorts before 10. A label with no digits yields null.
        it.mSectionLabel?.replace("[^0-9]".toRegex(), "")?.toIntOrNull()
    }.thenBy {
        it.mRowLabel
    }.thenBy {
        it.mSeatLabel
    }

    // sortedWith is stable, so tickets that are equal on every key keep their input order.
    return sortedWith(comparator)
}

/**
 * Conditions are checked top to bottom and the first match wins. A ticket that is both pending
 * transfer and posted counts as SENT, and an upsell ticket with any matching transfer or posting
 * status takes that status instead of UPSELL.
 */
fun TmxEventTicketsResponseBody.EventTicket.getStatus(): EventTicketStatus {
    return when {

        "TRANSFER PENDING".equals(mTransferStatus, ignoreCase = true) -> {
            EventTicketStatus.SENT
        }
        "PENDING POSTED".equals(mPostingStatus, ignoreCase = true) || "POSTED".equals(mPostingStatus, ignoreCase = true) -> {
            EventTicketStatus.LISTED
        }
        "TRANSFER COMPLETE".equals(mTransferStatus, ignoreCase = true) -> {
            EventTicketStatus.CLAIMED
        }
        "PENDING SOLD".equals(mPostingStatus, ignoreCase = true) || "SOLD".equals(mPostingStatus, ignoreCase = true) -> {
            EventTicketStatus.SOLD
        }
        isVoidedOrder -> {
            EventTicketStatus.VOIDED
        }
        "PENDING CANCELED".equals(mPostingStatus, ignoreCase = true) || "CANCELED".equals(mPostingStatus, ignoreCase = true) -> {
            EventTicketStatus.CANCELED
        }
        mTicketType == TmxEventTicketsResponseBody.EventTicket.TicketType.Upsell -> {
            EventTicketStatus.UPSELL
        }
        else -> EventTicketStatus.REGULAR
    }
}
