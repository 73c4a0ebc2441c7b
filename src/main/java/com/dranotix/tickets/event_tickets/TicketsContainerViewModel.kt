/*
 * Holds ticket results for a screen and clears cached ticket files. fetchTickets runs the fetcher
 * in the view-model scope and stores its Either in LiveData that is read through getTickets.
 * deleteTempFiles runs apart from it on the IO dispatcher.
 */
package com.dranotix.tickets.event_tickets

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.tickets.eventlist.TmxEventListModel
import com.dranotix.tickets.util.Either
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketsContainerViewModel(
    private val ticketsFetcher: TicketsFetcher,
    private val ticketsTempFilesDeleter: FileDeleter
) : ViewModel() {
    private val tickets = MutableLiveData<Either<String, TicketsFetcher.Response>>()

    /**
     * Returns the instance it was built with, whatever class is requested.
     */
    class Factory(private val viewModel: TicketsContainerViewModel) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return viewModel as T
        }
    }

    fun fetchTickets(eventInfo: TmxEventListModel.EventInfo, isNfcSupported: Boolean) {
        // viewModelScope uses the main dispatcher, so value can be set directly; if calls overlap,
        // the last one to finish wins.
        viewModelScope.launch {
            tickets.value = ticketsFetcher.fetchTickets(eventInfo, isNfcSupported)
        }
    }

    // Deletes both flow stores in parallel; returns the job of the second deletion.
    suspend fun deleteTempFiles(): Job = withContext(Dispatchers.IO) {
        // withContext waits for both children, so the returned job is already complete.
        launch {
            ticketsTempFilesDeleter.deleteFile("presence_sdk_tickets_store_for_resell_flow.ser")
        }

        launch {
            ticketsTempFilesDeleter.deleteFile("presence_sdk_tickets_store_for_send_flow.ser")
        }
    }

    fun getTickets(): LiveData<Either<String, TicketsFetcher.Response>> {
        return tickets
    }
}
