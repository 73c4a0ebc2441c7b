/*
 * Fetches a host event's tickets from the network, maps them, saves them locally and returns them
 * as read back from local storage. fetchTickets first sends an unsigned request through
 * getTicketsAsync. It sends a second request carrying a base64url key id, signature and
 * attestation token only when the response asks for device binding, the config flag is on, the
 * event has a binding id and auth source, and the authentication SDK returns a successful
 * signature. Every branch ends in processTicketsResponse, which persists and then reloads under
 * the first host order id. getTicketsAsync also changes eventInfo's ticket count and the
 * response's tickets before anything is stored.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.SignedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.util.toBase64Url
import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.eventlist.toAuthSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.Either

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Class is responsible for fetching ticket data for host event
 */
@SuppressWarnings("LongParameterList")
internal class HostTicketsFetcher(
    private val context: Context,
    private val ticketsFetcherRepository: TicketsFetcherRepository,
    private val ticketsLocalRepository: TicketsLocalRepository,
    private val eventTicketMapper: EventTicketMapper,
    private val availablePostingTransferMapper: AvailablePostingTransferMapper,
    internal val secureEntryClock: SecureEntryClock,
    private val eventDescription: String,
    internal val encodedOrderSetter: EncodedOrderSetter,
    internal val voidedOrderAdder: VoidedOrderAdder,
    private val userInfoManager: UserInfoManager
) : TicketsFetcher {

    /**
     * Fetches the event's tickets from the network, requesting them again with a signed device key
     * when device binding is required, and returns them as stored locally or fails with an error message
     *
     * @param eventInfo event
     */
    override suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        isNfcSupported: Boolean
    ): Either<String, TicketsFetcher.Response> = withContext(Dispatchers.IO) {
        // Any Error result from the repository becomes null here, so its message is dropped and
        // the failure later shows up only as an empty ticket list.
        val unsignedBody = getTicketsAsync(
            eventInfo,
            userInfoManager.globalUserId,
            isNfcSupported,
            coroutineScope = this
        ).await()
            .let { if (it.isData) (it as Either.Data<TmxEventTicketsResponseBody>).data else null }
        // A failed request (null body) counts as not requiring binding, so it goes down the
        // unsigned path.
        val isDeviceBindingRequired =
            unsignedBody?.isDeviceKeyBindingRequired() ?: false
        val config = ConfigManager.getInstance(context)
        return@withContext when {
            // Uses the unsigned body when binding is not requested or the remote config has
            // Safetix device binding turned off.
            !isDeviceBindingRequired || !config.isSafetixDeviceBindingEnabled -> processTicketsResponse(
                unsignedBody,
                eventInfo,
                this@HostTicketsFetcher,
                this
            )
            else -> {
                val eventId = eventInfo.deviceBindingId
                val source = eventInfo.mSource?.toAuthSource()

                when {
                    // Without a binding id or a mappable source, the unsigned body is used even
                    // though the server asked for binding.
                    eventId == null || source == null -> processTicketsResponse(
                        unsignedBody,
                        eventInfo,
                        this@HostTicketsFetcher,
                        this
                    )
                    else -> {
                        when (val deviceKeySignatureResult = fetchDeviceBindingInfo(
                            eventId,
                            source,
                            this
                        ).await()) {
                            // Any non-success result falls back to the unsigned body, including
                            // null when no authentication instance is available.
                            !is BaseResult.Success -> processTicketsResponse(
                                unsignedBody,
                                eventInfo,
                                this@HostTicketsFetcher,
                                this
                            )
                            else -> {
                                // The key id and attestation come from the nested key, while the
                                // signature is the whole signed key serialized to bytes; all three
                                // are base64url encoded before being sent.
                                val deviceKeyId =
                                    deviceKeySignatureResult.value.key.key.deviceKeyId.toBase64Url()
                                val deviceKeySignature =
                                    deviceKeySignatureResult.value.toByteArray().toBase64Url()
                                val token =
                                    deviceKeySignatureResult.value.key.attestation.toBase64Url()
                                // If this signed request fails, its body becomes null and nothing
                                // new is persisted. The result then depends on what local storage
                                // already holds for this event and order.
                                val signedBody = getTicketsAsync(
                                    eventInfo,
                                    userInfoManager.globalUserId,
                                    isNfcSupported,
                                    deviceKeyId,
                                    deviceKeySignature,
                                    token,
                                    this
                                ).await()
                                    .let { if (it.isData) (it as Either.Data<TmxEventTicketsResponseBody>).data else null }

                                return@withContext processTicketsResponse(
                                    signedBody,
                                    eventInfo,
                                    this@HostTicketsFetcher,
                                    this
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps and persists the received tickets, then returns them as loaded from local storage
     */
    private suspend fun processTicketsResponse(
        ticketsResponseBody: TmxEventTicketsResponseBody?,
        eventInfo: TmxEventListModel.EventInfo,
        hostTicketsFetcher: HostTicketsFetcher,
        coroutineScope: CoroutineScope
    ): Either<String, TicketsFetcher.Response> {
        // A null body is treated as an empty ticket list, so the mapping and storage steps below
        // still run.
        val ticketsList: List<TmxEventTicketsResponseBody.EventTicket> =
            ticketsResponseBody?.tickets ?: emptyList()
        val ticketsMutableList: MutableList<TmxEventTicketsResponseBody.EventTicket> =
            ticketsList.toMutableList()

        // The mapper gets the mutable copy. That same list is then persisted and passed to the
        // posting/transfer mapper.
        eventTicketMapper.map(ticketsMutableList, eventInfo, eventDescription)

        // Keys storage by the first host order's id, for example orders [A, B] give A. A missing
        // or empty order list gives an empty string.
        val orderId = eventInfo.mHostOrders?.takeIf { it.isNotEmpty() }?.first()?.mOrderId ?: ""
        val type = TicketsFetcher.ticketInfoListName

        // Persisting before loading lets the reload reflect this response. An empty list writes
        // nothing, so the load returns whatever was stored earlier.
        hostTicketsFetcher.persistTickets(
            ticketsMutableList,
            eventInfo,
            orderId,
            type
        )

        val tickets = hostTicketsFetcher.loadLocalTicketsAsync(
            eventInfo,
            orderId,
            type,
            coroutineScope
        ).await()

        // A null or empty local result becomes an error with an empty message, not the network
        // error text.
        return if (tickets.isNullOrEmpty()) {
            Either.Error("")
        } else {
            // Posting and transfer availability is computed from the in-memory list, not from the
            // tickets reloaded from storage.
            val availableTickets = availablePostingTransferMapper.getAvailablePostingTransferTickets(ticketsMutableList)
            val availablePosting = availableTickets.postingTickets
            val availableTransfer = availableTickets.transferTickets
            Either.Data(
                TicketsFetcher.Response(
                    eventInfo,
                    tickets,
                    availablePosting,
                    availableTransfer,
                )
            )
        }
    }

    /**
     * Runs the repository call in the caller's scope. On success it applies side effects to the
     * response and to eventInfo before wrapping it as Data.
     */
    @Suppress("LongParameterList")
    private suspend fun getTicketsAsync(
        eventInfo: TmxEventListModel.EventInfo,
        globalId: String,
        isNfcSupported: Boolean,
        deviceKeyId: String? = null,
        deviceKeySignature: String? = null,
        token: String? = null,
        coroutineScope: CoroutineScope
    ): Deferred<Either<String, TmxEventTicketsResponseBody>> = coroutineScope.async {
        // The repository's error message goes straight into Either.Error. The success branch
        // adjusts the body before returning it.
        return@async ticketsFetcherRepository.fetchTickets(
            eventInfo,
            globalId,
            isNfcSupported,
            deviceKeyId,
            deviceKeySignature,
            context.packageName,
            token,
            this
        ).wrap<Either<String, TmxEventTicketsResponseBody>>(
            { Either.Error(it) },
            { responseBody ->
                if (responseBody.hasRotatingEntryTicket()) {
                    // The secure entry clock is synced only when the response contains a rotating
                    // entry ticket.
                    secureEntryClock.syncTime()
                }
                encodedOrderSetter.setEncodedOrderIdToHostOrderIfNeeded(responseBody)
                // update ticket count
                responseBody.tickets?.let { eventInfo.mTicketCount = it.size }

                // The status check is an exact, case-sensitive string match. Matching tickets get
                // a sent count of 1 whatever value they had before.
                responseBody.tickets?.forEach {
                    if (it.mTransferStatus == "TRANSFER PENDING") {
                        it.mTransferSentCount = 1
                    }
                }
                // Runs after the encoded order id and transfer counts are set, on the same
                // response object.
                voidedOrderAdder.setupTicketAsVoidedOrderIfNeeded(responseBody)
                Either.Data(responseBody)
            }
        )
    }

    /**
     * Writes only a non-null, non-empty list, so an empty response never overwrites tickets
     * already stored for this event and order.
     */
    private suspend fun persistTickets(
        ticketList: List<TmxEventTicketsResponseBody.EventTicket>?,
        eventInfo: TmxEventListModel.EventInfo,
        orderId: String,
        ticketType: String
    ) {
        ticketList?.takeIf { it.isNotEmpty() }?.let {
            ticketsLocalRepository.persistTickets(
                eventInfo,
                ticketList,
                orderId,
                "",
                ticketType
            )
        }
    }

    private suspend fun loadLocalTicketsAsync(
        eventInfo: TmxEventListModel.EventInfo,
        orderId: String,
        ticketType: String,
        coroutineScope: CoroutineScope
    ): Deferred<List<TmxEventTicketsResponseBody.EventTicket>?> = coroutineScope.async {
        // Uses the same event, order id, empty string and type as persistTickets, so it reads back
        // the entries that call writes.
        return@async ticketsLocalRepository.loadTickets(
            eventInfo,
            orderId,
            "",
            ticketType
        )
    }

    /**
     * Fetches the signed deviceKeyId
     */
    private suspend fun fetchDeviceBindingInfo(
        eventId: String,
        source: AuthSource,
        coroutineScope: CoroutineScope
    ): Deferred<BaseResult<SignedDeviceKey, out DeviceBindingError>?> {
        // Yields null when the SDK has no authentication instance. fetchTickets treats that like
        // any other non-success result.
        return coroutineScope.async {
            val tmAuthentication = TicketsSDKSingleton.getTMAuthentication() ?: return@async null
            return@async tmAuthentication.boundDeviceIdSignature(
                context,
                source,
                eventId,
                context.packageName
            )
        }
    }
}
