/*
 * Persists the posting items for one event to a local file through the injected list storage,
 * using one file name per event id.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody

class FilePostingTicketsLocalRepo(
    private val listDataStorage: TmxListDataStorage<TmxPostingDetailsResponseBody.TmxPostingItem>
) : PostingLocalRepository {

    override suspend fun persistTickets(
        tickets: List<TmxPostingDetailsResponseBody.TmxPostingItem>,
        eventId: String
    ) {
        // For example, event id "E1" produces "E1_archtics_postingdetails.ser". The name depends
        // on nothing but the event id.
        val fileName = String.format(
            "%s_%s%s",
            eventId,
            "archtics_postingdetails",
            ".ser"
        )
        listDataStorage.storeLatestDataToLocalFile(tickets, fileName)
    }
}
