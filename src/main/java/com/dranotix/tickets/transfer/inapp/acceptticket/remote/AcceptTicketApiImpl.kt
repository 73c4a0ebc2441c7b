/*
 * Accepts a transfer invite by sending a PATCH with a JSON body to the member invite endpoint and
 * suspending until the network queue calls back. The event source decides three things: whether
 * the body carries event and order ids, which access-token header is sent, and whether the reply
 * is parsed. Success resumes the coroutine with a response, and the error listener resumes it with
 * the exception, so callers see failures as thrown exceptions.
 */
package com.dranotix.tickets.transfer.inapp.acceptticket.remote

import android.content.Context
import com.android.volley.Request
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.transfer.inapp.common.TransferInAppNetworkRequest
import com.dranotix.tickets.transfer.inapp.polling.AcceptInviteResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class AcceptTicketApiImpl(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue
) : AcceptTicketApi {


    /**
     * The caller stays suspended until one of the two request listeners below resumes the
     * continuation.
     */
    override suspend fun acceptTicket(
        inviteId: String,
        eventId: String,
        orderId: String?,
        source: EventSource
    ): AcceptInviteResponse = suspendCoroutine { continuation ->

        val requestUrl =
            TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/member/invites/$inviteId" + ".json"

        val gson = Gson()
        // Every source sends status accepted; only HOST invites also carry event_id and order_id,
        // and orderId may be null here.
        val body = JsonObject().apply {
            addProperty("status", "accepted")
            if (source == EventSource.HOST) {
                addProperty("event_id", eventId)
                addProperty("order_id", orderId)
            }
        }

        val jsonBody = gson.toJson(body)

        // HOST and ARCHTICS each get their own token header, set to an empty string when no usable
        // token exists; any other source sends no token header.
        val headers = mutableMapOf<String, String>().apply {
            when (source) {
                EventSource.HOST -> {
                    put(
                        "Access-Token-Host",
                        addHeader(TokenManager.getInstance(context), TMLoginApi.BackendName.HOST)
                            .orEmpty()
                    )
                }
                EventSource.ARCHTICS -> {
                    put(
                        "Access-Token-Archtics",
                        addHeader(
                            TokenManager.getInstance(context),
                            TMLoginApi.BackendName.ARCHTICS
                        ).orEmpty()
                    )
                }
                else -> {}
            }
        }

        val queueRequest = TransferInAppNetworkRequest(
            context,
            requestUrl,
            { response ->
                when (source) {
                    // A non-empty host reply is parsed; an unreadable one fails the call.
                    EventSource.HOST -> {
                        if (response.isEmpty().not()) {
                            val parsed = AcceptInviteResponse.fromJson(response)
                            if (parsed != null) {
                                continuation.resume(parsed)
                            } else {
                                continuation.resumeWithException(
                                    IllegalStateException("Unreadable accept invite response")
                                )
                            }
                        } else {
                            // An empty HOST reply still succeeds, resuming with a response built
                            // from an empty string and zero.
                            continuation.resume(
                                AcceptInviteResponse(
                                    "",
                                    0L
                                )
                            )
                        }
                    }
                    // ARCHTICS and other sources ignore the reply body and always resume with that
                    // same empty-string and zero response.
                    EventSource.ARCHTICS -> {
                        continuation.resume(AcceptInviteResponse("", 0L))
                    }
                    else -> {
                        continuation.resume(AcceptInviteResponse("", 0L))
                    }
                }
            },
            { exception ->
                continuation.resumeWithException(exception)
            },
            jsonBody,
            Request.Method.PATCH,
            headers
        )

        // Only enqueuing sends the request; the continuation resumes when the queue invokes a
        // listener.
        requestQueue.addNewRequest(queueRequest)
    }

    /**
     * Returns the token for the given backend, or null when it is missing or blank, so callers
     * fall back to an empty string.
     */
    private fun addHeader(token: TokenManager, backendName: TMLoginApi.BackendName): String? {
        val accessToken: String? = token.getAccessToken(backendName)
        return if (accessToken.isNullOrBlank() == false) {
            accessToken
        } else null
    }
}
