/*
 * Fetches the member's invites over HTTP and returns them from a suspend call. fetchInvites adds
 * whichever access tokens are available as headers, queues the request and suspends. The two
 * callbacks pass the same continuation on. On success, processBackendResponse parses and maps the
 * JSON body and resumes the coroutine. processBackendError, and any failure while parsing, cancel
 * the coroutine with the thrown error instead.
 */
package com.dranotix.tickets.transfer.inapp.invites.remote.api

import android.content.Context
import com.dranotix.tickets.TmxGlobalConstants
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.TokenManager
import com.dranotix.tickets.network.RequestTag
import com.dranotix.tickets.network.TmxNetworkRequestQueue
import com.dranotix.tickets.transfer.inapp.common.TransferInAppNetworkRequest
import com.dranotix.tickets.transfer.inapp.common.data.model.InvitesDataModel
import com.dranotix.tickets.transfer.inapp.invites.data.remote.InvitesRemote
import com.dranotix.tickets.transfer.inapp.invites.remote.mapper.mapToData
import com.dranotix.tickets.transfer.inapp.invites.remote.model.invitesResponsefromJson
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class InvitesApi(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue
) : InvitesRemote {

    /**
     * Inside this block `it` is the continuation; both callback lambdas capture it and hand it to
     * the handlers below.
     */
    override suspend fun fetchInvites(): List<InvitesDataModel> = suspendCancellableCoroutine {

        val url =
            "${TmxGlobalConstants.TMX_BASE_URL}${TmxGlobalConstants.TMX_URL_CONFIG}/member/invites.json"
        val onSuccess: (response: String) -> Unit = { response ->
            processBackendResponse(it, response)
        }
        val onError: (throwable: Throwable) -> Unit = { error ->
            processBackendError(it, error)
        }
        // Each token header is set only when its token is non-blank, so with neither token the
        // request carries no extra headers.
        val headers = mutableMapOf<String, String>()
        TokenManager.getInstance(context).let {
            val archticsToken = it.getAccessToken(TMLoginApi.BackendName.ARCHTICS)

            if (!archticsToken.isNullOrBlank()) {
                headers["Access-Token-Archtics"] = archticsToken
            }
            // The host token is checked on its own, apart from the Archtics token, so either, both
            // or neither header may be sent.
            it.getAccessToken(TMLoginApi.BackendName.HOST).let { hostToken ->
                if (!hostToken.isNullOrBlank()) {
                    headers["Access-Token-Host"] = hostToken
                }
            }
        }

        val inviteDataRequest =
            TransferInAppNetworkRequest(
                context = context,
                url = url,
                successCallback = onSuccess,
                errorCallback = onError,
                headersExtra = headers
            )
        inviteDataRequest.apply {
            setTag(RequestTag.LOAD_INVITES)
        }.run {
            // Queuing the request sends it; its result reaches this coroutine only through
            // onSuccess or onError.
            requestQueue.addNewRequest(this)
        }
    }

    private fun processBackendResponse(
        continuation: CancellableContinuation<List<InvitesDataModel>>,
        response: String
    ) {
        // Parsing and mapping run inside the try, so malformed JSON or an invite with an empty
        // events list cancels the coroutine with that exception instead of escaping the callback.
        try {
            // Resuming is skipped when the continuation has already finished, for example after
            // the caller's coroutine was cancelled.
            if (!continuation.isCompleted) {
                // Resume the waiting coroutine with the mapped invites
                continuation.resume(
                    response.invitesResponsefromJson().mapToData()
                )
            }
        } catch (exception: Throwable) {
            continuation.cancel(exception)
        }
    }

    private fun processBackendError(
        continuation: CancellableContinuation<List<InvitesDataModel>>,
        error: Throwable
    ) {
        // Cancelling with the error ends the suspended fetchInvites with this error rather than a
        // list.
        continuation.cancel(error)
    }
}
