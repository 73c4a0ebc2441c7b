/*
 * Makes one delayed status check for a cancel transfer and hands the result to observers.
 * startPolling waits pollingRate milliseconds, asks the repository for the status of
 * TransferPollingType.Cancel(pollingKey), and puts a matching response into the LiveData read
 * through response. Factory passes the repository in when the ViewModel is built.
 */
package com.dranotix.tickets.transfer.inapp.polling.cancel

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

internal class CancelTransferPollingViewModel(
    private val transferPollingRepository: TransferPollingRepository
): ViewModel() {

    private val _response = MutableLiveData<TransferPollingResponse.Cancel>()
    val response: LiveData<TransferPollingResponse.Cancel> get() = _response

    fun startPolling(pollingKey: String, pollingRate: Long,
                     source: EventSource
    ) {
        // Runs in viewModelScope, so clearing the ViewModel stops a pending wait or request. There
        // is no repeat loop, and each call starts its own independent check.
        viewModelScope.launch {
            delay(pollingRate)
            runCatching {
                transferPollingRepository.getPollingStatus(source, TransferPollingType.Cancel(pollingKey))
            }.onSuccess {
                runCatching {
                    // A response of any other subtype is dropped, so observers get no update for
                    // it.
                    if (it is TransferPollingResponse.Cancel) {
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

    internal class Factory(private val transferPollingRepository: TransferPollingRepository): ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds this ViewModel, so the cast is only valid when this
         * class is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CancelTransferPollingViewModel(transferPollingRepository) as T
        }
    }

}
