/*
 * Builds the object that fetches an event's tickets, choosing one of three implementations from
 * the event's source. The nested Factory first creates the collaborators every variant may need: a
 * repository for the remote call, a local file store for tickets, mappers, a secure entry clock
 * and two order setters that are tied to the event. It then hands a subset of these to the builder
 * for Archtics, Microflex or Host. Callers go through fetchTickets, which gives back either a
 * String or a Response holding the event and several ticket lists.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context

import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.AssignService
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.Either

import retrofit2.Retrofit

interface TicketsFetcher {

    companion object {
        val ticketInfoListName: String = "ticketInfoList"
    }

    /**
     * The result is an Either whose left side carries a String and whose right side carries a
     * Response; isNfcSupported is passed in by the caller on every call, not fixed when the
     * fetcher is built.
     */
    suspend fun fetchTickets(eventInfo: TmxEventListModel.EventInfo, isNfcSupported: Boolean): Either<String, Response>

    /**
     * Every field is nullable and defaults to null, so a Response can leave out any list or the
     * ticket to select, and readers must handle each one being missing.
     */
    data class Response(
        val eventInfo: TmxEventListModel.EventInfo? = null,
        val ticketInfoList: List<TmxEventTicketsResponseBody.EventTicket>? = null,
        val resealableTickets: List<TmxEventTicketsResponseBody.EventTicket>? = null,
        val transferableTickets: List<TmxEventTicketsResponseBody.EventTicket>? = null,
        val ticketToSelect: TmxEventTicketsResponseBody.EventTicket? = null
    )

    /**
     * Unlike Response, both lists default to empty rather than null, so an instance built with no
     * arguments can be iterated without null checks.
     */
    data class PostingTransferTickets(
        val postingTickets: List<TmxEventTicketsResponseBody.EventTicket> = emptyList(),
        val transferTickets: List<TmxEventTicketsResponseBody.EventTicket> = emptyList()
    )

    /**
     * The held ConfigManager is used twice: it is passed to TicketsFetcherRepository.Factory, and
     * it is handed straight to ArchticsTicketsFetcher.
     */
    class Factory(
        private val configManager: ConfigManager
    ) {
        // Shared pieces are built once at the top, whatever the source, and then only the ones
        // that variant takes are passed to its builder.
        fun create(
            eventInfo: TmxEventListModel.EventInfo,
            retrofit: Retrofit,
            context: Context,
            eventDescription: String
        ): TicketsFetcher {
            // The repository factory switches on the same mSource, so an Archtics event gets an
            // Archtics repository alongside an Archtics fetcher, a Microflex event gets the Mfx
            // one, and any other source gets a Host repository.
            val ticketsFetcherRepository = TicketsFetcherRepository.Factory(configManager).create(
                eventInfo,
                retrofit,
                TokenManager.getInstance(context),
                UserInfoManager.getInstance(context)
            )
            val ticketTransferService =
                retrofit.create(TicketTransferRepository.Service::class.java)
            // Local ticket storage is a TmxListDataStorage typed to EventTicket, so what it stores
            // and returns are EventTicket objects.
            val ticketsLocalRepository = FileTicketsLocalRepository(
                TmxListDataStorage(
                    context,
                    TmxEventTicketsResponseBody.EventTicket::class.java
                )
            )
            val ticketTransferMapper = TicketTransferMapper()
            val eventTicketMapper = EventTicketMapper()
            val voidTicketMapper = VoidTicketMapper()
            val availablePostingTransferMapper = AvailablePostingTransferMapper()
            val secureEntryClock = CommonUtils.getSecureEntryClock(context)
            // Both order setters are bound to this eventInfo when they are built, and the voided
            // one also wraps the same voidTicketMapper instance that the Archtics path receives
            // directly.
            val encodedOrderSetter = HostEncodedOrderSetter(eventInfo)
            val voidedOrderSetter = HostVoidedOrderAdder(eventInfo, voidTicketMapper)
            // HOST and every source not listed here build the same HostTicketsFetcher with
            // identical arguments. For example, an event whose mSource is neither ARCHTICS nor
            // MICROFLEX ends up in the else branch with the Host setup.
            return when (eventInfo.mSource) {
                EventSource.ARCHTICS -> createForArchtics(
                    ticketsFetcherRepository,
                    ticketTransferService,
                    ticketsLocalRepository,
                    ticketTransferMapper,
                    eventTicketMapper,
                    voidTicketMapper,
                    availablePostingTransferMapper,
                    secureEntryClock,
                    eventDescription,
                    context,
                    retrofit,
                    UserInfoManager.getInstance(context)
                )
                EventSource.MICROFLEX -> createForMicroflex(
                    ticketsFetcherRepository,
                    ticketsLocalRepository,
                    eventTicketMapper,
                    availablePostingTransferMapper,
                    secureEntryClock,
                    eventDescription,
                    encodedOrderSetter,
                    voidedOrderSetter,
                    UserInfoManager.getInstance(context)
                )
                EventSource.HOST -> createForHost(
                    context,
                    ticketsFetcherRepository,
                    ticketsLocalRepository,
                    eventTicketMapper,
                    availablePostingTransferMapper,
                    secureEntryClock,
                    eventDescription,
                    encodedOrderSetter,
                    voidedOrderSetter,
                    UserInfoManager.getInstance(context)
                )
                else -> createForHost(
                    context,
                    ticketsFetcherRepository,
                    ticketsLocalRepository,
                    eventTicketMapper,
                    availablePostingTransferMapper,
                    secureEntryClock,
                    eventDescription,
                    encodedOrderSetter,
                    voidedOrderSetter,
                    UserInfoManager.getInstance(context)
                )
            }
        }

        // Only the Archtics path builds transfer and posting repositories, each from its own
        // Retrofit service interface, and gets the AssignService, the raw context and the
        // ConfigManager.
        private fun createForArchtics(
            ticketsFetcherRepository: TicketsFetcherRepository,
            ticketTransferService: TicketTransferRepository.Service,
            ticketsLocalRepository: TicketsLocalRepository,
            ticketTransferMapper: TicketTransferMapper,
            eventTicketMapper: EventTicketMapper,
            voidTicketMapper: VoidTicketMapper,
            availablePostingTransferMapper: AvailablePostingTransferMapper,
            secureEntryClock: SecureEntryClock,
            eventDescription: String,
            context: Context,
            retrofit: Retrofit,
            userInfoManager: UserInfoManager
        ): TicketsFetcher {
            val ticketTransferRepository =
                TmxArchticsTicketTransferRepository(ticketTransferService)
            val ticketPostingRepository = TmxTicketPostingsRepository(
                retrofit.create(TmxTicketPostingsRepository.Service::class.java)
            )
            val ticketPostingMapper = TicketPostingMapper()
            // The stored member info for the ARCHTICS backend is read when the fetcher is built,
            // not when it fetches, and it comes from a fresh UserInfoManager.getInstance call
            // rather than the userInfoManager parameter.
            return ArchticsTicketsFetcher(
                context,
                ticketsFetcherRepository,
                ticketPostingRepository,
                ticketTransferRepository,
                ticketsLocalRepository,
                ticketTransferMapper,
                ticketPostingMapper,
                eventTicketMapper,
                voidTicketMapper,
                availablePostingTransferMapper,
                secureEntryClock,
                UserInfoManager.getInstance(context).getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS),
                eventDescription,
                configManager,
                userInfoManager,
                retrofit.create(AssignService::class.java)
            )
        }

        // Microflex gets the order setters and no transfer or posting repositories, and unlike
        // Host it is built without a Context.
        private fun createForMicroflex(
            ticketsFetcherRepository: TicketsFetcherRepository,
            ticketsLocalRepository: TicketsLocalRepository,
            eventTicketMapper: EventTicketMapper,
            availablePostingTransferMapper: AvailablePostingTransferMapper,
            secureEntryClock: SecureEntryClock,
            eventDescription: String,
            encodedOrderSetter: EncodedOrderSetter,
            voidedOrderSetter: VoidedOrderAdder,
            userInfoManager: UserInfoManager
        ): TicketsFetcher = MicroflexTicketFetcher(
            ticketsFetcherRepository,
            ticketsLocalRepository,
            eventTicketMapper,
            availablePostingTransferMapper,
            secureEntryClock,
            eventDescription,
            encodedOrderSetter,
            voidedOrderSetter,
            userInfoManager
        )

        // Host takes the same arguments as Microflex plus the Context, passed first.
        private fun createForHost(context: Context,
                                  ticketsFetcherRepository: TicketsFetcherRepository,
                                  ticketsLocalRepository: TicketsLocalRepository,
                                  eventTicketMapper: EventTicketMapper,
                                  availablePostingTransferMapper: AvailablePostingTransferMapper,
                                  secureEntryClock: SecureEntryClock,
                                  eventDescription: String,
                                  encodedOrderSetter: EncodedOrderSetter,
                                  voidedOrderSetter: VoidedOrderAdder,
                                  userInfoManager: UserInfoManager
        ): TicketsFetcher = HostTicketsFetcher(
            context,
            ticketsFetcherRepository,
            ticketsLocalRepository,
            eventTicketMapper,
            availablePostingTransferMapper,
            secureEntryClock,
            eventDescription,
            encodedOrderSetter,
            voidedOrderSetter,
            userInfoManager
        )
    }
}
