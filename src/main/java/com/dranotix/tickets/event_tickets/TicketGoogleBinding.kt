/*
 * Shares a ticket id through one process-wide object: a caller pushes an id with sendTicketId, and
 * observers of the LiveData from getTicketId receive the latest value.
 */
package com.dranotix.tickets.event_tickets

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object TicketGoogleBinding {

  interface HandleTicket {
    fun sendTicketId(ticketId: String)
    fun getTicketId(): LiveData<String>
  }

  private class HandleTicketImpl : HandleTicket {

    private val mutableTicketId = MutableLiveData<String>()

    override fun sendTicketId(ticketId: String) {
      // Setting value directly must happen on the main thread, as LiveData throws otherwise.
      mutableTicketId.value = ticketId
    }

    override fun getTicketId(): LiveData<String> {
      return mutableTicketId
    }
  }

  /**
   * Because handler is a var, it can be swapped; observers of the old LiveData then stop receiving
   * new ids.
   */
  var handler: HandleTicket = HandleTicketImpl()
}
