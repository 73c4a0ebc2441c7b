/*
 * Holds the state of a ticket-transfer dialog and sends the transfer request built from it.
 * Callers set the recipient with setEmailOrPhone and setContactName, pick selectedTickets and an
 * optional note, then call initiateTransfer. initiateTransfer serializes a post body, picks the
 * URL and MFA flag from configuration, attaches a DVT and backend tokens by ticket source, and
 * queues the request. Building the body also records transferringTickets, the formatted phone and
 * the recipient, which later steps read. Server replies go to handleTransferResponse or
 * handleTransferErrorResponse, and for Archtics to getTransferDetailsArchtics then
 * processTransferDetailsResponse, which writes transfer ids back onto transferringTickets.
 */
package com.dranotix.tickets.transfer

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi.BackendName
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.mfa.MFATokenVerifier
import com.dranotix.tickets.network.RequestTag
import com.dranotix.tickets.network.TmxNetworkRequest
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.transfer.InitiateTransferPostBody.TransferRecipient
import com.dranotix.tickets.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem
import com.dranotix.tickets.util.PhoneNumberHelper
import com.dranotix.tickets.util.TransferUrlUtils
import java.util.Locale
import java.util.regex.Pattern

/**
 * Passing other Factories changes where the config and token managers come from; the default
 * fetches the context-bound singletons.
 */
internal class TmxTransferDialogModel(
    private val context: Context,
    private val emailPattern: Pattern,
    private val requestQueue: TmxNetworkRequestQueue,
    val eventTickets: List<EventTicket>?,
    private val transferDetailsRepo: TmxTransferDetailsRepo,
    private val userInfoManager: UserInfoManager,
    private val factories: Factories = Factories(
        configManagerFactory = { ConfigManager.getInstance(context) },
        tokenManagerFactory = { TokenManager.getInstance(context) }
    ),
) {
    data class Factories(
        val configManagerFactory: () -> ConfigManager,
        val tokenManagerFactory: () -> TokenManager
    )
    // region User Information
    var contactFirstName: String? = null; private set
    var contactLastName: String? = null; private set
    var contactEmail: String? = null; private set
    var contactPhone: String? = null; private set
    // Null until setEmailOrPhone runs; it decides phone formatting in the post body and the
    // transferType copied into the parsed response.
    private var transferRecipientType: TransferRecipientType? = null
    // endregion

    // region Transfer Information
    private var isArchticsRequest = false
     var transferInitiateResponseBody: TmxInitiateTransferResponseBody? = null; private set
    var selectedGroupKey: String? = null
    var selectedTickets: List<EventTicket>? = null
     // The selected tickets that share the first ticket's order id, or event id for Archtics; set
     // while the post body is built.
     var transferringTickets: List<EventTicket>? = null; private set
    var note: String? = null
    // Built with the post body and copied into transferInitiateResponseBody by
    // handleTransferResponse.
    private var recipient: TransferRecipient? = null
    // endregion

    // region Transfer Methods
    private val configManager: ConfigManager by lazy { factories.configManagerFactory() }
    private val tokenManager by lazy { factories.tokenManagerFactory() }
    // Read again on each access, so it follows later changes to selectedTickets; null when none
    // are selected.
    val source: EventSource?
        get() = selectedTickets?.firstOrNull()?.source

    // Reads the member id from the UserInfoManager singleton rather than the injected
    // userInfoManager, and builds a new verifier on each call.
    private suspend fun getDVT(): String? {
        /* ToDo get memberId and create an instance of MFATokenVerifier one time
        instead of on every transfer */
        val memberId = UserInfoManager.getInstance(context).memberId
        val mfaTokenVerifier = MFATokenVerifier()
        return mfaTokenVerifier.getDVT(memberId ?: "")
    }

    // These getters ask tokenManager on every read, so each request sees the current token.
    private val hostAccessToken: String
        get() = tokenManager.getAccessToken(BackendName.HOST)
    private val archticsAccessToken: String
        get() = tokenManager.getAccessToken(BackendName.ARCHTICS)
    private val mfxToken: String
        get() = tokenManager.getAccessToken(BackendName.MICROFLEX)

    // Any input the email pattern rejects is treated as a phone number. The email branch leaves
    // contactPhone as it was; createTransferPostBody later sets it to null for email recipients.
    fun setEmailOrPhone(emailOrPhone: String) {
        if (emailPattern.matcher(emailOrPhone).matches()) {
            transferRecipientType = TransferRecipientType.RECIPIENT_TYPE_EMAIL
            contactEmail = emailOrPhone
        } else {
            transferRecipientType = TransferRecipientType.RECIPIENT_TYPE_SMS
            contactEmail = ""
            contactPhone = emailOrPhone
        }
    }

    fun setContactName(firstName: String?, lastName: String?) {
        // The predicate trims every character up to and including a space, control characters too;
        // a null name becomes an empty string.
        contactFirstName = firstName?.trim { it <= ' ' } ?: ""
        contactLastName = lastName?.trim { it <= ' ' } ?: ""
    }

    // The recipient type, note and tickets are left untouched.
    fun resetContactDetails() {
        contactFirstName = ""
        contactLastName = ""
        contactEmail = ""
        contactPhone = ""
    }

    fun clearTransferringTickets() {
        transferringTickets = null
    }

    // Returns the JSON that was sent, or null when no tickets are selected, in which case nothing
    // is queued.
    suspend fun initiateTransfer(
        tmxNetworkRequestListener: TmxNetworkRequestListener,
        tmxNetworkRequestFactory: (
            url: String,
            postBody: String?,
            tmxNetworkRequestListener: TmxNetworkRequestListener,
            context: Context,
            dualVerificationEnabled: Boolean,
            dvt: String?
        ) -> TmxNetworkRequest = ::getNewInitiateTransferNetworkRequest
    ): String? {
        val tickets = selectedTickets

        if (tickets.isNullOrEmpty()) return null

        val firstTicket = tickets.first()
        isArchticsRequest = firstTicket.source == EventSource.ARCHTICS
        val postBody = createTransferPostBody(tickets)
        // One configuration lookup picks both the MFA transfer URL and the flag handed to the
        // request.
        val isMfaEnabled = configManager.isMfaEnabledForSource(source)
        val apiUrl = if (isMfaEnabled) {
            TransferUrlUtils.getTransferUrlForMfa(firstTicket)
        } else {
            TransferUrlUtils.getTransferUrl(firstTicket)
        }
        // getDVT is awaited before the request is built, even when MFA is off.
        val tmxNetworkRequest = tmxNetworkRequestFactory(
            apiUrl,
            postBody,
            tmxNetworkRequestListener,
            context,
            isMfaEnabled,
            getDVT()
        )

        // HOST disables Archtics, MICROFLEX enables host and MFX, ARCHTICS enables only Archtics;
        // each is on only if its token is non-empty. Other sources leave the request's defaults.
        when (firstTicket.source) {
            EventSource.HOST -> {
                tmxNetworkRequest.enableHostRequest(hostAccessToken.isNotEmpty())
                tmxNetworkRequest.enableArchticsRequest(false)
            }

            EventSource.MICROFLEX -> {
                tmxNetworkRequest.enableHostRequest(hostAccessToken.isNotEmpty())
                tmxNetworkRequest.enableMfxRequest(mfxToken.isNotEmpty())
            }

            EventSource.ARCHTICS -> {
                tmxNetworkRequest.enableArchticsRequest(archticsAccessToken.isNotEmpty())
            }

            else -> {}
        }

        tmxNetworkRequest.tag = RequestTag.START_TRANSFER
        requestQueue.addNewRequest(tmxNetworkRequest)
        return postBody
    }

    private fun getNewInitiateTransferNetworkRequest(
        url: String,
        requestBody: String?,
        tmxNetworkRequestListener: TmxNetworkRequestListener,
        context: Context,
        isMfaEnabled: Boolean,
        dvt: String?
    ): TmxNetworkRequest = InitiateTransferNetworkRequest(
        url = url,
        requestBody = requestBody,
        tmxNetworkRequestListener = tmxNetworkRequestListener,
        context = context,
        isMfaEnabled = isMfaEnabled,
        dvt = dvt,
        userInfoManager = userInfoManager
    )

    // Besides returning the JSON, this sets transferringTickets, contactPhone and recipient, which
    // later calls rely on.
    private fun createTransferPostBody(tickets: List<EventTicket>): String? {
        if (tickets.isNotEmpty()) {
            val firstTicket = tickets.first()
            // The order token and encoded order id are sent only for HOST tickets.
            val orderToken = firstTicket.takeIf { it.source == EventSource.HOST }?.orderToken
            val mOrderId = firstTicket.takeIf { it.source == EventSource.HOST }?.mEncodedOrderId
            // The grouping key depends on source. Example: HOST tickets with order ids O1, O1, O2
            // give O1, so two tickets are transferred.
            val orderId = when (firstTicket.source) {
                EventSource.THIRD_PARTY, EventSource.THIRD_PARTY_AGENT, EventSource.THIRD_PARTY_PRIMARY -> null
                EventSource.HOST, EventSource.SPORTXR -> firstTicket.mOrderId
                EventSource.ARCHTICS, EventSource.MICROFLEX -> firstTicket.mEventId
                null -> null
            }
            // Seat transfer ids are sent only for HOST, taken from tickets in the same order.
            val transferIds: MutableList<String>? = when (firstTicket.source) {
                EventSource.HOST -> tickets.filter { it.mOrderId.equals(orderId, true) }
                    .mapNotNull { it.mSeatTransferId }
                    .toMutableList()
                else -> null
            }
            // Archtics ticket ids are limited to the first ticket's event; other sources send the
            // ids of every selected ticket.
            val ticketIds: MutableList<String> = when (firstTicket.source) {
                EventSource.ARCHTICS -> tickets.filter { it.mEventId.equals(orderId, true) }
                    .mapNotNull { it.mTicketId }
                    .toMutableList()
                else -> tickets.mapNotNull { it.mTicketId }.toMutableList()
            }
            transferringTickets = when (firstTicket.source) {
                EventSource.ARCHTICS -> tickets.filter { it.mEventId.equals(orderId, true) }
                    .toMutableList()
                else -> tickets.filter { it.mOrderId.equals(orderId, true) }
                    .toMutableList()
            }
            // For SMS the stored phone is replaced by its validated, formatted value; for email or
            // no type it becomes null.
            contactPhone = when (transferRecipientType) {
                TransferRecipientType.RECIPIENT_TYPE_EMAIL, null -> null
                TransferRecipientType.RECIPIENT_TYPE_SMS -> contactPhone?.let { PhoneNumberHelper.validateAndFormatPhoneNumber(it) }
            }

            // A null or empty email is replaced by DEFAULT_EMAIL.
            val recipientEmail = contactEmail.takeUnless { it.isNullOrEmpty() } ?: DEFAULT_EMAIL

            // Kept for the transfer response body
            recipient = TransferRecipient(
                firstName = contactFirstName,
                lastName = contactLastName,
                email = recipientEmail,
                phone = contactPhone
            )

            // seatOffer is true for Archtics and null otherwise; Gson leaves null fields out by
            // default.
            val postBody = InitiateTransferPostBody(
                eventId = firstTicket.mEventId,
                orderToken = orderToken,
                encodedOrderId = mOrderId,
                seatTransferIds = transferIds,
                ticketIds = ticketIds,
                seatOffer = if (firstTicket.source == EventSource.ARCHTICS) true else null,
                note = note,
                recipient = recipient
            )
            // Disabling HTML escaping keeps characters such as <, > and & literal in the note and
            // names.
            return GsonBuilder().disableHtmlEscaping().create().toJson(postBody)
        }

        return null
    }

    // Does nothing when there are no transferring tickets or the first has no event id.
    fun getTransferDetailsArchtics(tmxNetworkRequestListener: TmxNetworkRequestListener) {
        val eventId = transferringTickets?.firstOrNull()?.mEventId
        eventId?.let { transferDetailsRepo.getTransferDetailsArchtics(it, tmxNetworkRequestListener) }
    }

    // Clears transferringTickets first. An Unauthorized match refreshes the token of the backend
    // used last yet still returns GENERIC; a forbidden code returns INVALID_DVT only when MFA is
    // on for the source, for example 403 with MFA on.
    fun handleTransferErrorResponse(statusCode: Int, error: String?): TmxTransferError {
        transferringTickets = null
        return if (statusCode == UNAUTHORIZED_ERROR_CODE && error != null && error.contains(
                "Unauthorized"
            )
        ) {
            TokenManager.getInstance(context).refreshAccessToken(
                if (isArchticsRequest) BackendName.ARCHTICS else BackendName.HOST
            )
            TmxTransferError.GENERIC
        } else if (statusCode == FORBIDDEN_ERROR_CODE) {
            if (configManager.isMfaEnabledForSource(source)) TmxTransferError.INVALID_DVT else TmxTransferError.GENERIC
        } else {
            TmxTransferError.GENERIC
        }
    }

    fun handleTransferResponse(response: String?) {
        // Parses the reply, then overwrites recipient, note and transferType with the values kept
        // from the request.
        transferInitiateResponseBody = Gson().fromJson<TmxInitiateTransferResponseBody>(response, TmxInitiateTransferResponseBody::class.java)
            .copy(
                recipient = recipient,
                note = note,
                transferType = transferRecipientType
            )
    }

    // Malformed JSON is swallowed and leaves the tickets unchanged. Tickets are matched by
    // seat-section-row text, ignoring case: a local seat 12, section A, row 3 gives 12-A-3 and
    // matches a response 12-a-3.
    fun processTransferDetailsResponse(response: String) {
        try {
            val gson = Gson()
            val typeToken = object : TypeToken<List<TmxTransferDetailItem>>() {}.type
            val transferDetailsResponseList: List<TmxTransferDetailItem>? =
                gson.fromJson(response, typeToken)

            transferringTickets?.let {
                // Each ticket is paired with the transferId of the item that contains it. For
                // example, items with tickets [a, b] and [c] give (a, id1), (b, id1) and (c, id2).
                val ticketAndTransferIds =
                    transferDetailsResponseList!!.flatMap { item -> item.tickets.orEmpty().map { t -> t to item.transferId } }

                ticketAndTransferIds.forEach { (ticket, transferId) ->
                    val seat = ticket.seatLabel
                    val section = ticket.sectionLabel
                    val row = ticket.rowLabel

                    // Every local ticket with a matching label gets the id; if several response
                    // tickets match, the last one processed wins.
                    for (ticket in it) {
                        val presentationString =
                            String.format(
                                Locale.getDefault(), "%s-%s-%s", ticket.mSeatLabel,
                                ticket.mSectionLabel, ticket.mRowLabel
                            )
                        val responseTicketString = String.format(
                            Locale.getDefault(), "%s-%s-%s", seat,
                            section, row
                        )

                        if (presentationString.equals(responseTicketString, ignoreCase = true)) {
                            ticket.mTransferId = transferId
                        }
                    }
                }
            }
        } catch (e: JsonSyntaxException) { }
    }

    // Compares the stored HOST member email with contactEmail, ignoring case.
    fun isRecipientEqualSender(): Boolean {
        val user = userInfoManager.getMemberInfoFromStorage(BackendName.HOST)?.email ?: ""
        return user.equals(contactEmail, true)
    }

    // DEFAULT_EMAIL fills an empty recipient email; the two codes drive
    // handleTransferErrorResponse.
    internal companion object {
        private const val DEFAULT_EMAIL = "noreply@transfer.example"
        private const val UNAUTHORIZED_ERROR_CODE = 400
        private const val FORBIDDEN_ERROR_CODE = 403
    }
}
