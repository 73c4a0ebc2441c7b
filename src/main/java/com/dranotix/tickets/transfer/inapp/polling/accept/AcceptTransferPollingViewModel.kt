/*
 * Checks once for the outcome of accepting a transfer invite and publishes it through LiveData.
 * startPolling launches a coroutine in viewModelScope that waits, asks the repository for the
 * Accept status, and emits any Accept reply with the caller's pollingRate and inviteId copied in.
 * Failures other than cancellation mark the invite failed through AcceptTicketHelper.
 */
package com.dranotix.tickets.transfer.inapp.polling.accept

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.common.AcceptTicketHelper
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingRepository
import com.dranotix.tickets.transfer.inapp.polling.TransferPollingType
import com.dranotix.tickets.transfer.inapp.polling.response.TransferPollingResponse

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AcceptTransferPollingViewModel(
    private val transferPollingRepository: TransferPollingRepository
) : ViewModel() {

    class Factory(private val transferPollingRepository: TransferPollingRepository) :
            ViewModelProvider.Factory {

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AcceptTransferPollingViewModel(transferPollingRepository) as T
        }
    }

    private val _response = MutableLiveData<TransferPollingResponse.Accept>()
    val response: LiveData<TransferPollingResponse.Accept>
        get() = _response

    fun startPolling(
        pollingKey: String,
        pollingRate: Long,
        inviteId: String,
        source: EventSource
    ) {
        viewModelScope.launch {
            // delay counts milliseconds, so a pollingRate of 2000 waits two seconds before the
            // single request.
            delay(pollingRate)

            try {
                (transferPollingRepository.getPollingStatus(
                        source, TransferPollingType.Accept(pollingKey)
                ) as? TransferPollingResponse.Accept)
                    ?.copy(pollingRate = pollingRate, inviteId = inviteId)?.let {
                        _response.value = it
                    }
            } catch (ex: CancellationException) {
                // Rethrown so that clearing the view model stops the coroutine instead of marking
                // the invite failed.
                throw ex
            } catch (ex: Throwable) {
                AcceptTicketHelper.setInviteFailed(inviteId)
            }
        }
    }
}
