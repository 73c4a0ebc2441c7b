/*
 * Fetches one event's details for an invite as a suspending call. It builds the invite-event URL
 * and adds a login token header chosen by the event source. It then queues a network request and
 * resumes the waiting coroutine from that request's success or error callback. The success
 * callback parses the JSON body and maps it to the data model, so a parsing or mapping failure
 * reaches the caller as a thrown exception.
 */
package com.dranotix.tickets.transfer.inapp.details.remote

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.transfer.inapp.common.TransferInAppNetworkRequest
import com.dranotix.tickets.transfer.inapp.details.data.model.EventDetailsDataModel
import com.dranotix.tickets.transfer.inapp.details.data.remote.EventDetailsRemote
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@StabilityInferred(parameters = 0)
internal class EventDetailsApi(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue,
) : EventDetailsRemote {

    override suspend fun fetchEventDetails(
        eventId: String,
        inviteId: String,
        source: EventSource
    ): EventDetailsDataModel {
        // suspendCoroutine turns the callback-based request queue into a suspend function; each
        // callback resumes the same continuation, and resuming it a second time would throw.
        return suspendCoroutine { continuation ->
            val url =
                TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/member/invites/$inviteId/events/$eventId.json"
            var headers = mutableMapOf<String, String>()
            val tokenManager = TokenManager.getInstance(context)
            // Only the HOST and ARCHTICS sources add a token header, and only when the stored
            // token is non-null and not blank; any other source, or a missing token, sends the
            // request with an empty header map.
            when (source) {
                EventSource.HOST -> {
                    tokenManager.getAccessToken(TMLoginApi.BackendName.HOST)?.takeIf { it.isNotBlank() }
                        ?.let {
                            headers["Access-Token-Host"] =
                                it
                        }
                }

                EventSource.ARCHTICS -> {
                    tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS)?.takeIf { it.isNotBlank() }
                        ?.let {
                            headers["Access-Token-Archtics"] =
                                it
                        }
                }

                else -> {}
            }
            val request = TransferInAppNetworkRequest(
                context = context,
                url = url,
                successCallback = { response: String ->
                    continuation.resumeWith(
                        runCatching { response.eventDetailsFromJson().mapToData(context) }
                    )
                },
                errorCallback = { error ->
                    continuation.resumeWithException(error)
                },
                headersExtra = headers
            )
            // Queuing the request is the last step before the coroutine suspends; the result comes
            // back only through the two callbacks above.
            requestQueue.addNewRequest(request)
        }
    }
}
