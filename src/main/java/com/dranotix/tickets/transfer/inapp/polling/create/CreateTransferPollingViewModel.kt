/*
 * Makes one delayed status check for a transfer being created and passes the result to observers.
 * startPolling waits pollingRate milliseconds, then asks the repository for the status of
 * TransferPollingType.Create(pollingKey) for the given source. A Create response is stored in the
 * LiveData read through response. Failures of the request or the assignment are caught and
 * discarded.
 */
package com.dranotix.tickets.transfer.inapp.polling.create

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingRepository
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingType
import com.dranotix.tickets.transfer.inapp.polling.response.TransferPollingResponse

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CreateTransferPollingViewModel(
    private val transferPollingRepository: TransferPollingRepository
) : ViewModel() {

    private val _response = MutableLiveData<TransferPollingResponse.Create>()
    val response: LiveData<TransferPollingResponse.Create> get() = _response

    fun startPolling(pollingKey: String, pollingRate: Long,
                     source: EventSource
    ) {
        // Tied to viewModelScope, so clearing the ViewModel cancels a pending delay or request.
        // Calling startPolling again launches a second check that runs alongside the first.
        viewModelScope.launch {
            delay(pollingRate)
            runCatching {
                transferPollingRepository.getPollingStatus(source, TransferPollingType.Create(pollingKey))
            }.onSuccess {
                runCatching {
                    if (it is TransferPollingResponse.Create) {
                        // Setting value needs the main thread, which the viewModelScope dispatcher
                        // provides.
                        _response.value = it
                    }
                }.onFailure {
                    // Error on polling
                }
            }.onFailure {
                // Error on polling
            }
        }
    }

    class Factory(private val transferPollingRepository: TransferPollingRepository): ViewModelProvider.Factory {
        /**
         * modelClass is not checked: every requested class receives this ViewModel through an
         * unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CreateTransferPollingViewModel(transferPollingRepository) as T
        }
    }

}
