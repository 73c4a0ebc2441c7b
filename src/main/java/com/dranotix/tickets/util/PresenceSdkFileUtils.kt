/*
 * Saves and reloads lists of event tickets in local files, and builds the file names that key
 * those files. Store and retrieve each wrap a typed list storage for the ticket class, and both
 * check the context and name before touching it. Retrieval always falls back to an empty list.
 * Callers are expected to build the name with one of the two builders, so that equal ids give the
 * same file for the store and for the later retrieve.
 */
package com.dranotix.tickets.util

import android.content.Context
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket as TmxEventTicket
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.ShortEvent
import java.util.Locale

object PresenceSdkFileUtils {

    @JvmStatic
    fun storeTicketList(context: Context?, ticketList: List<TmxEventTicket>?, fileName: String?): Boolean {
        // Returns false without writing when the context or list is missing or the name is null or
        // empty. Otherwise it returns whatever the storage reports.
        return if (context == null ||
                fileName == null ||
                fileName.isEmpty() ||
                ticketList == null) {
            false
        } else {
            TmxListDataStorage<TmxEventTicket>(context,
                    TmxEventTicket::class.java)
                    .storeLatestDataToLocalFile(ticketList, fileName)
        }
    }

    @JvmStatic
    fun retrieveTicketList(context: Context?, fileName: String?): List<TmxEventTicket> {
        return if (context == null ||
                fileName == null ||
                fileName.isEmpty()) {
            // Bad arguments give an empty list rather than null, so callers never have to handle a
            // null list.
            emptyList()
        } else {
            TmxListDataStorage<TmxEventTicket>(context,
                    TmxEventTicket::class.java)
                    .getLatestKnownDataFromLocalFile(fileName) ?: emptyList()
        }
    }

    @JvmStatic
    fun buildTicketsFilename(eventInfo: ShortEvent?, orderId: String?, memberId: String?): String {
        // Host events use the fixed owner "host". Every other source, and a null event, uses the
        // member id with dots turned into dashes, so "a.b" becomes "a-b".
        val ownerId = when (eventInfo?.source) {
            null, EventSource.ARCHTICS, EventSource.MICROFLEX,
            EventSource.SPORTXR, EventSource.THIRD_PARTY,
            EventSource.THIRD_PARTY_PRIMARY, EventSource.THIRD_PARTY_AGENT -> memberId?.replace(".", "-")
            EventSource.HOST -> "host"
        }
        val eventId = eventInfo?.eventId
        val filteredOrderId = orderId?.replace("/", "-")
        // Only a child event that has a tap id gets a suffix, and the suffix is "-" plus that id.
        val parentEventId = if (eventInfo?.isChild == true && !eventInfo.tapEventId.isNullOrEmpty()) {
            "-${eventInfo.tapEventId}"
        } else {
            ""
        }
        // Example: owner "a-b", event "E9", order "12/34" and no parent give "a-b_E9_12-34_.ser".
        // A parent "P7" gives "a-b_E9_12-34_-P7.ser". A null value prints as "null".
        return String.format(Locale.getDefault(), "%s_%s_%s_%s%s", ownerId, eventId, filteredOrderId, parentEventId, ".ser")
    }

    @JvmStatic
    fun buildTicketsFilename(eventId: String?, orderId: String?, memberId: String?): String {
        val ownerId = memberId?.replace(".", "-")
        val filteredOrderId = orderId?.replace("/", "-")
        // The parent part is always empty here, so this name equals the other builder's name for a
        // non-child, non-host event with the same ids.
        val parentEventId = ""
        return String.format(Locale.getDefault(), "%s_%s_%s_%s%s", ownerId, eventId, filteredOrderId, parentEventId, ".ser")
    }
}
