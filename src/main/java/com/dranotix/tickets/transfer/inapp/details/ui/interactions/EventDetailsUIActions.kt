/*
 * Defines what the details screen can be told to do: show event data, switch between loading and
 * normal states, and report an error message.
 */
package com.dranotix.tickets.transfer.inapp.details.ui.interactions

import com.dranotix.tickets.transfer.inapp.details.ui.model.EventDetailUIModel

internal interface EventDetailsUIActions {
    fun showDetails(event: EventDetailUIModel)
    fun showLoading()
    fun showNormalState()
    fun showError(errorMsg: String)
}
