/*
 * Saves and loads an event's ticket list in local files through the injected list storage. The
 * file name is built from the event source, event id, order, member and ticket type.
 * persistTickets and loadTickets build the name with the same private helper, so a load finds the
 * file written by a persist with matching arguments.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel

class FileTicketsLocalRepository(
    private val listDataStorage: TmxListDataStorage<TmxEventTicketsResponseBody.EventTicket>
) : TicketsLocalRepository {

    override suspend fun persistTickets(
        eventInfo: TmxEventListModel.EventInfo,
        tickets: List<TmxEventTicketsResponseBody.EventTicket>,
        orderId: String,
        memberId: String,
        ticketType: String
    ): Boolean {
        val file = getFileName(eventInfo, orderId, memberId, ticketType)
        return listDataStorage.storeLatestDataToLocalFile(tickets, file)
    }

    override suspend fun loadTickets(
        eventInfo: TmxEventListModel.EventInfo,
        orderId: String,
        memberId: String,
        ticketType: String
    ): List<TmxEventTicketsResponseBody.EventTicket> {
        val file = getFileName(eventInfo, orderId, memberId, ticketType)
        // A null result from storage becomes an empty list.
        return listDataStorage.getLatestKnownDataFromLocalFile(file) ?: emptyList()
    }

    private fun getFileName(
        eventInfo: TmxEventListModel.EventInfo,
        orderId: String,
        memberId: String,
        ticketType: String
    ): String {
        // Only Archtics events use the member id, with dots turned into dashes. Host and Microflex
        // events use fixed tags, and any other source uses an empty string.
        val source = when (eventInfo.mSource) {
            EventSource.HOST -> "host"
            EventSource.ARCHTICS -> memberId.replace(".", "-")
            EventSource.MICROFLEX -> "microflex"
            else -> ""
        }
        // Slashes in the order id become dashes, so the order id adds no path separator to the
        // name.
        val orderIdIn = orderId.replace("/", "-")
        var tapEvA = ""
        if (eventInfo.isSeriesChild) {
            tapEvA =
                if (!eventInfo.tapEventId.isNullOrBlank()) {
                    "-${eventInfo.tapEventId}"
                } else ""
        }
        // For example, a host event "E1" with order "A/B" that is not a series child, with ticket
        // type "mobile", gives "host_E1_A-B__mobile_.ser". The empty tap part leaves a double
        // underscore.
        return "${source}_${eventInfo.mEventId}_${orderIdIn}_${tapEvA}_${ticketType}_.ser"
    }
}
