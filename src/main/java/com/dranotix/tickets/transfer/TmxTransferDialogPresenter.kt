/*
 * Runs a ticket transfer dialog by storing the user's selections and contact details in the model,
 * switching the view between seat selection, recipient entry and send screens, and starting the
 * transfer request. onTransferClicked stores the caller's listener, checks connectivity and the
 * rule against sending host-sourced tickets to oneself, then calls model.initiateTransfer with a
 * network callback. A non-null result is parsed as JSON and reported to the listener as started.
 * The callback later ends the flow; Archtics-sourced events first make a second details request.
 * Ending the flow hides progress, hands the transferring tickets and response to the listener,
 * clears them from the model and dismisses the view.
 */
package com.dranotix.tickets.transfer

import com.google.gson.Gson
import com.dranotix.tickets.base.BasePresenter
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.network.TmxNetworkRequestListener
import com.dranotix.tickets.util.Log
import com.dranotix.tickets.util.NumberInvalidException

class TmxTransferDialogPresenter internal constructor(private val model: TmxTransferDialogModel) :
    BasePresenter<TmxTransferDialogContract.View>(), TmxTransferDialogContract.Presenter {
    /**
     * Replaced on every transfer click and read later by the asynchronous callbacks, so it must be
     * set before the request is made.
     */
    private var listener: TmxInitiateTransferListener? = null
    override fun start() {
        view?.showSeatSelectionFragment(model.eventTickets)
    }

    override fun backToSeatsTapped() {
        view?.showSeatSelectionFragmentWithPreselectedSeats(
            model.eventTickets,
            model.selectedTickets,
            model.selectedGroupKey
        );
    }

    override fun sendToTapped() {
        view?.showSendToFragment();
    }

    override fun enterRecipientTapped() {
        view?.showSendTicketsFragment(
            model.contactFirstName,
            model.contactLastName,
            model.contactEmail,
            model.contactPhone,
            model.selectedTickets
        )
    }

    override fun setSelectedTickets(mSelectedTickets: List<TmxEventTicketsResponseBody.EventTicket>?) {
        model.selectedTickets = mSelectedTickets
    }

    override fun setSelectedGroupKey(groupKey: String?) {
        model.selectedGroupKey = groupKey
    }

    override fun setContactName(firstName: String?, lastName: String?) {
        model.setContactName(firstName, lastName);
    }

    override fun setContactEmailOrPhone(emailOrPhone: String) {
        model.setEmailOrPhone(emailOrPhone)
    }

    override fun setNote(note: String?) {
        model.note = note
    }

    override fun resetContactDetails() {
        model.resetContactDetails();
    }

    override suspend fun onTransferClicked(
        isOnline: Boolean,
        isFormInputValid: Boolean,
        tmxInitiateTransferListener: TmxInitiateTransferListener?
    ) {
        listener = tmxInitiateTransferListener
        // Only the offline case returns early with an error. A host-sourced transfer to the sender
        // shows a dialog, and invalid form input falls through with no action.
        if (!isOnline) {
            view?.showOfflineError()
            return
        } else if (model.source == EventSource.HOST && model.isRecipientEqualSender()) {
            view?.showNeedDifferentRecipientDialog()
        } else if (isFormInputValid) {
            view?.showProgress(true)
            val initiateTransferResponse = try {
                // Any exception thrown here goes to handleTransferException, which hides progress
                // so the spinner does not stay on.
                model.initiateTransfer(mInitiateTransferListener) as String?
            } catch (e: Exception) {
                handleTransferException(e)
                return
            }
            // A null result cannot be parsed, so progress is hidden and a retry message shown.
            // Otherwise progress stays visible until a network callback ends the flow.
            when (initiateTransferResponse) {
                null -> {
                    view?.showProgress(false)
                    view?.showErrorMessageToRetry()
                    return
                }

                else -> {
                    listener?.onTransferInitiateStarted(
                        Gson().fromJson(
                            initiateTransferResponse,
                            InitiateTransferPostBody::class.java
                        )
                    )
                    return
                }
            }
        }
        return
    }

    /**
     * API callback listener for initiateTransfer() request.
     */
    private val mInitiateTransferListener: TmxNetworkRequestListener =
        object : TmxNetworkRequestListener {
            // Hides progress, then shows both the retry message and the error text that the model
            // maps from the status code and body.
            override fun onError(statusCode: Int, error: String?) {
                Log.e(
                    "TmxTransferDialogModel",
                    "Transfer failed:" + error
                )
                view?.showProgress(false)
                view?.showErrorMessageToRetry()
                view?.showError(model.handleTransferErrorResponse(statusCode, error))
            }

            override fun onResponse(response: String?) {
                model.handleTransferResponse(response)
                // Host transfers finish at once. Archtics transfers chain a details request whose
                // listener finishes them. Other sources take no further step here.
                when (model.source) {
                    EventSource.HOST -> notifyTransferCompleted()
                    EventSource.ARCHTICS -> model.getTransferDetailsArchtics(
                        transferDetailsListener
                    )

                    else -> {}
                }
            }
        }
    /**
     * Both outcomes finish the transfer; an error only skips processing the details.
     */
    private val transferDetailsListener: TmxNetworkRequestListener =
        object : TmxNetworkRequestListener {
            override fun onResponse(response: String?) {
                response?.let {
                    model.processTransferDetailsResponse(it)
                }
                notifyTransferCompleted()
            }

            override fun onError(statusCode: Int, error: String?) {
                notifyTransferCompleted()
            }
        }

    /**
     * NumberInvalidException is checked first. Any other exception shows only the retry message.
     */
    private fun handleTransferException(e: Exception) {
        if (e is NumberInvalidException) {
            view?.showInvalidNumberError()
        } else if (e is NumberFormatException) {
            view?.showNumberParseError()
        }
        view?.showProgress(false)
        view?.showErrorMessageToRetry()
    }

    /**
     * The listener is given the transferring tickets before the model clears them; swapping these
     * steps would hand it the cleared state.
     */
    private fun notifyTransferCompleted() {
        view?.showProgress(false)
        listener?.onTransferInitiateResponse(
            model.transferringTickets,
            model.transferInitiateResponseBody
        )
        model.clearTransferringTickets()
        view?.dismissWithStateLoss()
    }
}
