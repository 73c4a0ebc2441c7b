package com.dranotix.tickets.transfer

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket

/**
 * The view and presenter contracts of the ticket transfer dialog flow.
 */
interface TmxTransferDialogContract {
    interface View {
        /**
         * Update the UI to display the SelectSeatsFragment
         *
         * @param eventTickets available for the event
         */
        fun showSeatSelectionFragment(eventTickets: List<EventTicket>?)

        /**
         * Update the UI to display the SelectSeatsFragment with pre-selected tickets.
         *
         * @param eventTickets available for the event
         * @param selectedTickets selected tickets
         * @param selectedGroupKey group id of transfer
         */
        fun showSeatSelectionFragmentWithPreselectedSeats(
            eventTickets: List<EventTicket>?,
            selectedTickets: List<EventTicket>?,
            selectedGroupKey: String?
        )

        /**
         * Update the UI to display SendToFragment
         */
        fun showSendToFragment()

        /**
         * Update the UI to display the send tickets screen
         *
         * @param firstName  recipient's first name
         * @param lastName   recipient's last name
         * @param email      recipient's email
         * @param phone      phone's number
         * @param selectedTickets tickets selected for the transfer
         */
        @JvmSuppressWildcards
        fun showSendTicketsFragment(firstName: String?, lastName: String?, email: String?, phone: String?, selectedTickets: List<EventTicket>?)

        /**
         * Set progress visibility
         *
         * @param display true if the progress is display
         */
        fun showProgress(display: Boolean)

        /**
         * Dismiss the view's dialog, allowing state loss.
         */
        fun dismissWithStateLoss()

        /**
         * Display the transfer error to the user
         *
         * @param error transfer error
         */
        fun showError(error: TmxTransferError?)

        /**
         * Show the user invalid number error
         */
        fun showInvalidNumberError()

        /**
         * Show number parse error
         */
        fun showNumberParseError()

        /**
         * Shows an error that asks the user to try the action again.
         */
        fun showErrorMessageToRetry()

        /**
         * Show offline error
         */
        fun showOfflineError()

        /**
         * Show error message for recipient as an attendee for this event
         */
        fun showNeedDifferentRecipientDialog()
    }

    /**
     * Tracks selected tickets, group key, recipient and note across the flow's screens.
     * onTransferClicked suspends, so it must be called from a coroutine. Its isOnline and
     * isFormInputValid flags are checked by the caller and passed in; they are not worked out
     * here.
     */
    interface Presenter {
        /**
         * Start the presenter
         */
        fun start()

        /**
         * Set a list of tickets user wants to transfer
         *
         * @param mSelectedTickets tickets that user are selected
         */
        fun setSelectedTickets(mSelectedTickets: List<EventTicket>?)

        /**
         * Set group key of current selected ticket
         *
         * @param groupKey group key
         */
        fun setSelectedGroupKey(groupKey: String?)

        /**
         * Set contact name
         *
         * @param firstName contact first name
         * @param lastName contact last name
         */
        fun setContactName(firstName: String?, lastName: String?)

        /**
         * Set contact email or phone number
         *
         * @param emailOrPhone email or phone recipient
         */
        fun setContactEmailOrPhone(emailOrPhone: String)

        /**
         * Set the note for the recipient
         *
         * @param note note for the recipient
         */
        fun setNote(note: String?)

        /**
         * Initiate the transfer process
         *
         * @param isOnline                    has Internet connection
         * @param isFormInputValid            all required inputs are valid
         * @param tmxInitiateTransferListener initiate transfer callback
         */
        suspend fun onTransferClicked(
            isOnline: Boolean,
            isFormInputValid: Boolean,
            tmxInitiateTransferListener: TmxInitiateTransferListener?
        )

        /**
         * Tap the select seats button to start the flow and display SelectSeatsFragment
         */
        fun sendToTapped()

        /**
         * Tap the "Enter a recipient" button to display the recipient entry screen
         */
        fun enterRecipientTapped()

        /**
         * Tap the back button to display SelectSeatsFragment
         */
        fun backToSeatsTapped()

        /**
         * Reset the previously selected contact details
         */
        fun resetContactDetails()
    }
}
