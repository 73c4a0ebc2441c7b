/*
 * Fetches an event's tickets from the remote repository on the IO dispatcher, adjusts the
 * response, maps and stores the tickets locally, then reads them back to build the result.
 * fetchTickets drives the flow: getTicketsAsync fetches and post-processes the response, the list
 * goes through the mapper, persistTickets writes it, and loadLocalTicketsAsync reads it back under
 * the same order id and ticket type. The passed eventInfo is changed along the way, since its
 * ticket count is overwritten on success. The result is an error when local storage returns
 * nothing; otherwise it holds the stored tickets plus a posting and transfer split of the fetched
 * list.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.util.Either
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class MicroflexTicketFetcher(
    private val ticketsFetcherRepository: TicketsFetcherRepository,
    private val ticketsLocalRepository: TicketsLocalRepository,
    private val eventTicketMapper: EventTicketMapper,
    private val availablePostingTransferMapper: AvailablePostingTransferMapper,
    private val secureEntryClock: SecureEntryClock,
    private val eventDescription: String,
    private val encodedOrderSetter: EncodedOrderSetter,
    private val voidedOrderAdder: VoidedOrderAdder,
    private val userInfoManager: UserInfoManager
) : TicketsFetcher {
    override suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        isNfcSupported: Boolean
    ): Either<String, TicketsFetcher.Response> = withContext(Dispatchers.IO) {
        val globalId = userInfoManager.globalUserId

        val getTicketsResponse: Either<String, TmxEventTicketsResponseBody> =
            getTicketsAsync(eventInfo, globalId, isNfcSupported, this)

        // A fetch error is not returned here: the list stays empty, nothing is persisted, and the
        // outcome depends on what local storage already holds for this order and ticket type.
        val ticketsResponse: TmxEventTicketsResponseBody? =
            if (getTicketsResponse.isData) (getTicketsResponse as Either.Data<TmxEventTicketsResponseBody>).data else null
        val tickets: MutableList<TmxEventTicketsResponseBody.EventTicket> =
            ticketsResponse?.tickets?.toMutableList() ?: mutableListOf()

        // Map all tickets
        eventTicketMapper.map(
            tickets = tickets,
            eventInfo = eventInfo,
            eventDescription = eventDescription
        )

        // The first host order's id is used, falling back to an empty string when host orders are
        // null or empty; the same value keys both the write and the read so they address one
        // stored set.
        val orderId =
            eventInfo.mHostOrders?.takeIf { it.isNotEmpty() }?.first()?.mOrderId ?: ""

        persistTickets(
            ticketList = tickets,
            eventInfo = eventInfo,
            orderId = orderId,
            ticketType = TicketsFetcher.ticketInfoListName
        )

        // Starting the load with async and awaiting it at once means it runs only after
        // persistTickets has finished writing.
        val loadLocalTicketsResult = loadLocalTicketsAsync(
            eventInfo = eventInfo,
            orderId = orderId,
            ticketType = TicketsFetcher.ticketInfoListName,
            coroutineScope = this
        ).await()
        // A null or empty local result gives an Either.Error with an empty message.
        if (loadLocalTicketsResult.isNullOrEmpty()) {
            return@withContext Either.Error("")
        } else {
            // Posting and transfer tickets come from the fetched and mapped list, not the loaded
            // one, so after a fetch error both are computed from an empty list.
            val microflexTicket = availablePostingTransferMapper.getAvailablePostingTransferTickets(tickets)
            return@withContext Either.Data(
                TicketsFetcher.Response(
                    eventInfo,
                    loadLocalTicketsResult,
                    microflexTicket.postingTickets,
                    microflexTicket.transferTickets,
                )
            )
        }
    }

    private suspend fun getTicketsAsync(
        eventInfo: TmxEventListModel.EventInfo,
        globalId: String,
        isNfcSupported: Boolean,
        coroutineScope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody> {
        // Repository errors pass through unchanged; every adjustment below runs only on success,
        // and when tickets is null the ticket count and transfer flags are left untouched.
        return ticketsFetcherRepository
            .fetchTickets(
                eventInfo,
                globalId,
                isNfcSupported,
                coroutineScope = coroutineScope
            )
            .wrap(
                onError = { errorMsg -> Either.Error(errorMsg) },
                onSuccess = { ticketResponse ->
                    if (ticketResponse.hasRotatingEntryTicket()) {
                        // The clock is synced only for responses that report a rotating entry
                        // ticket.
                        secureEntryClock.syncTime()
                    }

                    encodedOrderSetter.setEncodedOrderIdToHostOrderIfNeeded(ticketResponse)

                    // Set mTicketCount to the number of tickets returned
                    ticketResponse.tickets?.let { tickets -> eventInfo.mTicketCount = tickets.size }

                    ticketResponse.tickets?.let {
                        for (ticket in it) {
                            // The status match is exact and case-sensitive; tickets with any other
                            // status keep their existing sent count.
                            if (ticket.mTransferStatus == "TRANSFER PENDING") {
                                // Pending transfers count as sent
                                ticket.mTransferSentCount = 1
                            }
                        }
                    }

                    voidedOrderAdder.setupTicketAsVoidedOrderIfNeeded(ticketResponse)

                    Either.Data(ticketResponse)
                },
            ) as Either<String, TmxEventTicketsResponseBody>
    }

    /**
     * Persists tickets to local storage.
     * This method safely handles null or empty lists.
     *
     * @param ticketList List of tickets to persist, can be null or empty
     * @param eventInfo Event information
     * @param orderId Order ID
     * @param ticketType Ticket type identifier
     */
    private suspend fun persistTickets(
        ticketList: List<TmxEventTicketsResponseBody.EventTicket>?,
        eventInfo: TmxEventListModel.EventInfo,
        orderId: String,
        ticketType: String
    ) {
        // Null or empty lists skip the write, leaving earlier stored tickets in place; the member
        // id is passed as an empty string.
        ticketList
            ?.takeIf { it.isNotEmpty() }
            ?.let { tickets ->
                ticketsLocalRepository.persistTickets(
                    eventInfo = eventInfo,
                    tickets = tickets,
                    orderId = orderId,
                    memberId = "",
                    ticketType = ticketType
                )
            }
    }

    /**
     * Asynchronously loads tickets from local storage.
     */
    private suspend fun loadLocalTicketsAsync(
        eventInfo: TmxEventListModel.EventInfo,
        orderId: String,
        ticketType: String,
        coroutineScope: CoroutineScope
    ): Deferred<List<TmxEventTicketsResponseBody.EventTicket>?> = coroutineScope.async {
        // The load runs in the caller's scope, and its null or list result is what fetchTickets
        // checks.
        ticketsLocalRepository.loadTickets(
            eventInfo = eventInfo,
            orderId = orderId,
            memberId = "",
            ticketType = ticketType
        )
    }
}
