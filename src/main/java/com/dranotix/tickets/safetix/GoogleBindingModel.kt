/*
 * View model that completes Google binding and builds wallet save links. completeGoogleBinding
 * runs on viewModelScope, fetches the host token, sends it with the Google token through the
 * repository and posts the server reply to response for observers. getAndroidWalletUrl reads the
 * cached ticket list from a file, finds one ticket and turns its wallet JWT into a save URL.
 * Factory hands out an already built instance.
 */
package com.dranotix.tickets.safetix

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.tickets.event_tickets.EventTicketsListView
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.Log
import com.dranotix.tickets.util.PresenceSdkFileUtils
import kotlinx.coroutines.launch

class GoogleBindingModel(private val googleBindingRepository: GoogleBindingRepository):
    ViewModel() {
    private val _response = MutableLiveData<String>()
    val response: LiveData<String> = _response

    fun completeGoogleBinding(googleToken: String) {
        viewModelScope.launch {
            // Without an auth provider or a host token nothing is posted, so observers see no new
            // value.
            val authProvider = TicketsSDKSingleton.getTMAuthentication() ?: return@launch
            authProvider.getToken(AuthSource.HOST)?.let {
                // Setting value directly works because viewModelScope runs on the main thread; a
                // failing request throws out of the coroutine instead of posting.
                _response.value = googleBindingRepository
                    .startGoogleBinding(GoogleBindingData(tmIdToken = it, googleToken))
            }

        }
    }

    fun getAndroidWalletUrl(context: Context, ticketId: String): String? {
        val eventTicketsFileName = "presence_sdk_tickets_for_barcode_view.ser"

        if (eventTicketsFileName.isEmpty()) {
            Log.e(EventTicketsListView.TAG, "Error retrieving file name where event tickets are stored.")

            return null
        }

        // Ticket ids match ignoring case; a missing file, no match or an empty JWT all yield null.
        PresenceSdkFileUtils.retrieveTicketList(context, eventTicketsFileName)?.let { ticketList ->
            ticketList.firstOrNull { it.mTicketId.equals(ticketId, ignoreCase = true) }
                ?.takeIf { it.mDelivery?.androidWalletJwt?.isNotEmpty() == true }
                ?.let { ticket ->
                    return getAndroidWalletUrl(ticket)
                }
        }

        return null
    }

    private fun getAndroidWalletUrl(ticket: TmxEventTicketsResponseBody.EventTicket): String {
        val jwtToken = if (ticket.mDelivery?.androidWalletJwt?.isNotEmpty() == true) {
            ticket.mDelivery?.androidWalletJwt.orEmpty()
        } else {
            null
        }
        return "https://pay.google.com/gp/v/save/$jwtToken"
    }

    /**
     * create returns this same instance for any requested class, so request only
     * GoogleBindingModel with it.
     */
    class Factory(private val viewModel: GoogleBindingModel) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
    }
}
