/*
 * Loads one event's tickets for the signed-in member and returns them along with the subsets
 * available for posting and transfer. fetchTickets starts the tickets request on the IO
 * dispatcher. Where the marketplace and the member allow them, it also starts the postings and
 * transfers requests as async jobs in the same scope, then awaits them. If the tickets response
 * asks for device key binding, it gets a signed device key and fetches the tickets again with it.
 * processTicketsResponse merges postings and transfers into the ticket list, stores the list
 * locally and answers with what it reads back from local storage.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.newarchitecture.base.BaseResult
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.model.SignedDeviceKey
import com.dranotix.authenticationsdk.internal.newarchitecture.safetix.device.domain.result.DeviceBindingError
import com.dranotix.authenticationsdk.internal.newarchitecture.util.toBase64Url
import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.tickets.event_tickets.TicketsFetcher.Response
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.TmxEventListModel.EventInfo as TmxEventInfo
import com.dranotix.tickets.eventlist.toAuthSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.login.UserInfoManager.MemberInfo
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.cache.AssignCacheImpl
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.data.AssignsRepository
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.AssignService
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody.TmxPostingItem
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem
import com.dranotix.tickets.util.Either
import com.dranotix.tickets.util.isNativePostingEnabledInCurrentMarketPlace
import com.dranotix.tickets.util.isNativeTransferEnabledInCurrentMarketPlace

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Fetches, merges and stores Archtics tickets for one event; when archticsMember is null, no
 * postings or transfers are requested and posted or sold tickets are dropped from the tickets
 * response.
 */
class ArchticsTicketsFetcher(
    private val context: Context,
    private val ticketsFetcherRepository: TicketsFetcherRepository,
    private val postingsRepository: TicketPostingsRepository,
    private val transferRepository: TicketTransferRepository<String>,
    private val ticketsLocalRepository: TicketsLocalRepository,
    private val ticketTransferMapper: TicketTransferMapper,
    private val ticketPostingMapper: TicketPostingMapper,
    private val eventTicketMapper: EventTicketMapper,
    private val voidMapper: VoidTicketMapper,
    private val availablePostingTransferMapper: AvailablePostingTransferMapper,
    private val secureEntryClock: SecureEntryClock,
    private val archticsMember: MemberInfo?,
    private val eventDescription: String,
    private val configManager: ConfigManager,
    private val userInfoManager: UserInfoManager,
    private val assignService: AssignService
): TicketsFetcher {

    override suspend fun fetchTickets(
        eventData: TmxEventInfo,
        isNfcSupported: Boolean
    ): Either<String, Response> = withContext(Dispatchers.IO) {
        // A missing event id becomes an empty string, which is still passed on to the postings,
        // transfers and assigns calls.
        val eventId = eventData.mEventId ?: ""
        // All three requests are started before any of them is awaited, so they run concurrently.
        val ticketsResponse = getTicketsAsync(userInfoManager.globalUserId, eventData, isNfcSupported, this)
        // A null here means postings were never requested, either because the marketplace flag is
        // off or because getPostingTicketsAsync returned null for a member without resale rights.
        val postingsResponse = if (configManager.isNativePostingEnabledInCurrentMarketPlace(eventData)) {
            getPostingTicketsAsync(eventId, this)
        } else null
        val transferResponse = if (configManager.isNativeTransferEnabledInCurrentMarketPlace(eventData)) {
            getTransferTicketsAsync(eventData, eventId, this)
        } else null

        val ticketsResult = ticketsResponse.await()
        // A failed tickets request leaves the body null instead of ending the call, so postings
        // and transfers can still be merged and persisted.
        var ticketsResponseBody = if (ticketsResult.isData) {
            (ticketsResult as Either.Data<TmxEventTicketsResponseBody>).data
        } else null
        var postingsResponseBody = postingsResponse?.await()
        var transferResponseBody = transferResponse?.await()

        // Shadows the injected configManager with the instance from the context, and only this one
        // decides the binding check below.
        val configManager = ConfigManager.getInstance(context)

        // Binding is tried only when the response asks for it and the feature is enabled;
        // otherwise, or when the event has no binding id or source, the first response is used as
        // it is.
        if (ticketsResponseBody?.isDeviceKeyBindingRequired() == true && configManager.isSafetixDeviceBindingEnabled()) {
            val bindDeviceEventId = eventData.deviceBindingId
            val bindDeviceAuthSource = eventData.mSource?.toAuthSource()
            if (bindDeviceEventId != null && bindDeviceAuthSource != null) {
                val signedDeviceKeyRequest = fetchDeviceBindingInfo(bindDeviceEventId,
                    bindDeviceAuthSource, this)
                val signedDeviceKeyResult = signedDeviceKeyRequest.await()
                // Any other result falls through to the unbound processing below with the first
                // response, including null when no authentication instance exists.
                if (signedDeviceKeyResult is BaseResult.Success) {
                    val deviceIdSignature = signedDeviceKeyResult.value
                    // The key id, the whole signed key and its attestation are each
                    // Base64url-encoded before being sent as request parameters.
                    val deviceKeyId = deviceIdSignature.key.key.deviceKeyId.toBase64Url()
                    val boundDeviceIdSignature = deviceIdSignature.toByteArray().toBase64Url()
                    val token = deviceIdSignature.key.attestation.toBase64Url()
                    val ticketsFetchDeviceBindingResponse = getTicketsAsync(userInfoManager.globalUserId, eventData, isNfcSupported,
                        this, deviceKeyId, boundDeviceIdSignature, token)
                    val ticketsFetchDeviceBindingResult = ticketsFetchDeviceBindingResponse.await()
                    // The bound re-fetch replaces the first response, so if it fails the body
                    // becomes null even though the first request succeeded.
                    ticketsResponseBody = if (ticketsFetchDeviceBindingResult.isData) {
                        (ticketsFetchDeviceBindingResult as Either.Data<TmxEventTicketsResponseBody>).data
                    } else null
                    // On this path the device binding id, not mEventId, is the event id used for
                    // the assigns lookup.
                    return@withContext processTicketsResponse(postingsResponseBody, transferResponseBody, ticketsResponseBody, bindDeviceEventId, eventData, this@ArchticsTicketsFetcher, this)
                }
            }
        }

        processTicketsResponse(postingsResponseBody, transferResponseBody, ticketsResponseBody, eventId, eventData, this@ArchticsTicketsFetcher, this)
    }

    private suspend fun processTicketsResponse(
        postingsResponse: Either<String, List<TmxPostingItem>>?,
        transferResponse: Either<String, List<TmxTransferDetailItem>>?,
        ticketsResponseBody: TmxEventTicketsResponseBody?,
        eventId: String,
        eventDetail: TmxEventInfo,
        archticsTicketsFetcher: ArchticsTicketsFetcher,
        coroutineScope: CoroutineScope
    ): Either<String, Response> {
        // A failed postings or transfers request is treated like one that was never made and adds
        // nothing.
        val postingsResponseBody = if (postingsResponse?.isData == true) {
            (postingsResponse as Either.Data<List<TmxPostingItem>>).data
        } else null
        val transferResponseBody = if (transferResponse?.isData == true) {
            (transferResponse as Either.Data<List<TmxTransferDetailItem>>).data
        } else null
        val responseTickets = ticketsResponseBody?.tickets ?: emptyList()
        // The assigns repository receives the tickets from the response only, before postings and
        // transfers are merged in.
        val assignsRepository = AssignsRepository(assignService, AssignCacheImpl(), responseTickets)
        assignsRepository.fetchAndStoreArchticsAssigns(eventId)
        assignsRepository.updateSecureTicketAssignments()

        val postingsBody = postingsResponseBody?.let { ticketPostingMapper.map(it) } ?: emptyList()
        val transfersBody = transferResponseBody?.let { ticketTransferMapper.map(eventDetail, it) } ?: emptyList()

        val eventTickets = responseTickets.toMutableList()

        // A posting is added only if no response ticket has the same id, compared ignoring case.
        // Each one is inserted at index 0, so postings A then B end up as B, A ahead of the
        // tickets.
        postingsBody.forEach { posting ->
            if (eventTickets.any { it.mTicketId.equals(posting.mTicketId, true) }) {
                //Do nothing
            } else {
                eventTickets.add(0, posting)
            }
        }

        val eventTicketList = eventTickets.toMutableList()

        // Transfers are prepended without any duplicate check, which reverses their order in the
        // same way and puts them ahead of postings.
        transfersBody.forEach { transfer ->
            eventTicketList.add(0, transfer)
        }

        // The return value of this call is not kept, so the list persisted next is eventTicketList
        // itself.
        eventTicketMapper.map(eventTicketList, eventDetail, eventDescription)

        // Make sure members is not null before evaluating local id
        val memberId = archticsMember?.localId ?: ""
        val ticketInfoList = TicketsFetcher.ticketInfoListName
        // Nothing is written when the merged list is empty, so the load below may return tickets
        // stored by an earlier fetch.
        archticsTicketsFetcher.persistTickets(eventTicketList, eventDetail, memberId, ticketInfoList)

        // Reads back with the same member id and list name used for persisting; it is awaited at
        // once, so it runs after the write.
        val localTickets = archticsTicketsFetcher.loadLocalTicketsAsync(eventDetail, memberId, ticketInfoList,
            coroutineScope)
        val localTicketsResponse = localTickets.await()

        // An empty or missing local list produces an error with an empty message.
        return if (!localTicketsResponse.isNullOrEmpty()) {
            val ticketsPair = availablePostingTransferMapper.getAvailablePostingTransferTickets(localTicketsResponse)
            Either.Data(
                Response(
                    eventDetail,
                    localTicketsResponse,
                    ticketsPair.postingTickets,
                    ticketsPair.transferTickets
                )
            )
        } else {
            Either.Error("")
        }
    }

    /**
     * Serves both the first fetch and the device-bound re-fetch; the three binding parameters stay
     * null for the first.
     */
    private suspend fun getTicketsAsync(
        memberId: String,
        eventDetail: TmxEventInfo,
        isNfcSupported: Boolean,
        coroutineScope: CoroutineScope,
        deviceIdKeyId: String? = null,
        deviceIdSignature: String? = null,
        token: String? = null
    ): Deferred<Either<String, TmxEventTicketsResponseBody>> {
        return coroutineScope.async {
            val result = ticketsFetcherRepository.fetchTickets(eventDetail, memberId, isNfcSupported,
                deviceIdKeyId, deviceIdSignature, context.packageName, token, this)
            val resultEither = result.wrap(
                onError = { Either.Error<String>(it) },
                onSuccess = { response ->
                    response.apply {
                        // Tickets with rotating entry make the secure entry clock sync its time
                        // before the list is filtered.
                        if (hasRotatingEntryTicket()) {
                            secureEntryClock.syncTime()
                        }
                        tickets = tickets?.toMutableList()?.apply {
                            // The count is taken before filtering, so it includes tickets removed
                            // below.
                            eventDetail.mTicketCount = size
                            // Walks from the last ticket to the first, removing through the
                            // iterator so the list can shrink while it is being traversed.
                            val iterator = listIterator(size)
                            while (iterator.hasPrevious()) {
                                val ticket = iterator.previous()
                                val postingStatus = ticket.mPostingStatus
                                var isRemoved = false
                                // Without a member, tickets that are posted, pending posting,
                                // pending cancellation or sold are removed.
                                if (archticsMember == null && (postingStatus == "POSTED" ||
                                            postingStatus == "PENDING POSTED" ||
                                            postingStatus == "PENDING CANCELED" ||
                                            postingStatus == "SOLD")) {
                                    iterator.remove()
                                    isRemoved = true
                                }

                                // A pending transfer on a TMTT event stays in the list with a sent
                                // count of 1; otherwise it is removed. isRemoved prevents a second
                                // iterator.remove on the same element, which would throw
                                // IllegalStateException.
                                if (ticket.mTransferStatus == "TRANSFER PENDING") {
                                    if (eventDetail.mUseTmtt) {
                                        ticket.mTransferSentCount = 1
                                    } else if (!isRemoved) {
                                        iterator.remove()
                                    }
                                }
                            }
                        }
                        // Non-empty voided orders are mapped into one ticket placed first; if
                        // tickets was null, a new list holding only that ticket is created.
                        voidedOrders?.takeIf { it.isNotEmpty() }?.let { voids ->
                            tickets?.add(0, voidMapper.map(voids, eventDetail)) ?: run {
                                tickets = mutableListOf(voidMapper.map(voids, eventDetail))
                            }
                        }
                    }
                    Either.Data(response)
                }
            )
            resultEither
        }
    }

    private suspend fun getPostingTicketsAsync(
        eventId: String,
        coroutineScope: CoroutineScope
    ): Deferred<Either<String, List<TmxPostingItem>>>? {
        // Postings are requested only when the member is present and can resell; otherwise no job
        // is started and null is returned.
        return if (archticsMember?.canResell == true) {
            coroutineScope.async {
                val postings = postingsRepository.fetchPostingTickets(eventId)
                // A successful response with a null body becomes an empty list.
                postings.wrap(
                    onSuccess = { Either.Data(it ?: emptyList()) },
                    onError = { Either.Error(it) }
                )
            }
        } else null
    }

    private suspend fun getTransferTicketsAsync(
        eventData: TmxEventInfo,
        eventId: String,
        coroutineScope: CoroutineScope
    ): Deferred<Either<String, List<TmxTransferDetailItem>>>? {
        // Transfers need a member who can transfer.
        return if (archticsMember?.canTransfer == true) {
            // TMTT events get no transfer request; their pending transfers stay in the tickets
            // list and are marked in getTicketsAsync.
            if (eventData.mUseTmtt) {
                null
            } else coroutineScope.async {
                val transfers = transferRepository.fetchTransferTickets(eventId)
                transfers.wrap(
                    onSuccess = { Either.Data(it ?: emptyList()) },
                    onError = { Either.Error(it) }
                )
            }
        } else null
    }

    private suspend fun persistTickets(
        ticketList: MutableList<EventTicket>?,
        eventInfo: TmxEventInfo,
        memberId: String?,
        ticketInfoListName: String
    ) {
        // A null or empty list is skipped, leaving whatever was stored before.
        if (!ticketList.isNullOrEmpty()) {
            ticketsLocalRepository.persistTickets(eventInfo, ticketList, "", memberId ?: "", ticketInfoListName)
        }
    }

    private suspend fun loadLocalTicketsAsync(
        eventDetail: TmxEventInfo,
        memberId: String?,
        ticketInfoListName: String,
        coroutineScope: CoroutineScope
    ): Deferred<List<EventTicket>?> {
        return coroutineScope.async {
            // Uses the same empty second argument and member id fallback as persistTickets, so
            // reads and writes address the same stored list.
            ticketsLocalRepository.loadTickets(eventDetail, "", memberId ?: "", ticketInfoListName)
        }
    }

    /**
     * Public so it can be called apart from fetchTickets; the result is null when
     * TicketsSDKSingleton has no authentication instance.
     */
    suspend fun fetchDeviceBindingInfo(eventId: String, source: AuthSource, coroutineScope: CoroutineScope): Deferred<BaseResult<SignedDeviceKey, DeviceBindingError>?> {
        return coroutineScope.async {
            TicketsSDKSingleton.getTMAuthentication()?.boundDeviceIdSignature(context,source,eventId,context.packageName)
        }
    }

}
