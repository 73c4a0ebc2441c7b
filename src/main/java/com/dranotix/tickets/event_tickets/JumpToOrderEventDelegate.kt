/*
 * A process-wide relay for jump-to-order-or-event results. Senders push a result and observers
 * watch the LiveData. The handler can be swapped out as a whole.
 */
package com.dranotix.tickets.event_tickets

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal object JumpToOrderEventDelegate {

  var handler: HandlerResponse = HandlerImpl()

  private class HandlerImpl: HandlerResponse {

    private val result = MutableLiveData<JumpToOrderOrEventResult>()

    override fun getResponseMessage(): LiveData<JumpToOrderOrEventResult> = result

    override fun sendResponseMessage(result: JumpToOrderOrEventResult) {
      // Uses LiveData setValue, so it must be called on the main thread, and observers see only
      // the latest result.
      this.result.value = result
    }
  }

  interface HandlerResponse {
    fun getResponseMessage(): LiveData<JumpToOrderOrEventResult>

    fun sendResponseMessage(result: JumpToOrderOrEventResult)
  }
}
