/*
 * A form screen for sending tickets to someone: it shows the recipient's name and email-or-phone
 * fields and a note field, plus a summary of the tickets being sent. The fields start filled from
 * the arguments that getInstance stores. Every edit is passed to the parent TmxTransferDialogView
 * through FormTextWatcher, so the parent always holds the current form values. isFormInputValid is
 * public and shows error labels. While started, a global-layout observer on the activity root
 * watches the keyboard height and asks the parent to scroll when the keyboard opens or closes over
 * the note field.
 */
package com.dranotix.tickets.transfer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dranotix.tickets.R
import com.dranotix.tickets.databinding.TicketsFragmentSendTicketsBinding
import com.dranotix.tickets.event_tickets.EventTicketsInterface
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.Log
import java.io.Serializable
import java.util.regex.Pattern

/**
 * Expects to be hosted as a child of TmxTransferDialogView; without that parent, edits, scrolling
 * requests and keyboard handling are quietly skipped because every parent call goes through a
 * null-safe reference.
 */
class TmxSendTicketsView : Fragment() {

    /**
     * Resolved once, on first use, so the wrong-parent error is logged at most once per instance
     * and later calls just get null.
     */
    private val transferFragment: TmxTransferDialogView? by lazy {
        if (parentFragment is TmxTransferDialogView) {
            parentFragment as TmxTransferDialogView
        } else {
            Log.e(TAG, "TmxSendTicketsView has wrong parent Fragment (should be TmxTransferDialogView)")
            null
        }
    }

    // Clears the EditText placed right before the clicked reset button
    private val resetFieldListener = View.OnClickListener { view ->
        val parent: ViewGroup = view.parent as ViewGroup
        // Relies on the layout placing each reset button directly after its EditText within the
        // same parent.
        val index = parent.indexOfChild(view)
        val field: EditText = parent.getChildAt(index - 1) as EditText
        field.text = null
    }

    /**
     * Keeps its value between layout passes, so closing the keyboard triggers the parent's
     * scroll-back only once after it was seen open.
     */
    private var isKeyboardOpened = false

    companion object {
        private const val TAG = "SendTicketsView"
        private const val KEY_FIRST_NAME = "first_name"
        private const val KEY_LAST_NAME = "last_name"
        private const val KEY_EMAIL = "email"
        private const val KEY_PHONE = "phone"
        private const val KEY_SELECTED_TICKETS = "selected_tickets"
        /**
         * Keyboard heights at or below this value count as closed; the unit is whatever
         * calcSoftKeyboardSize returns.
         */
        private const val MAX_KEYBOARD_SIZE = 100

        /**
         * Builds the fragment through arguments rather than constructor parameters, so the values
         * are kept in the fragment's saved state and read again in onViewCreated.
         */
        fun getInstance(firstName: String?, lastName: String?, email: String?, phone: String?, selectedTickets: List<TmxEventTicketsResponseBody.EventTicket>?)
                : TmxSendTicketsView {
            val sendTicketsView = TmxSendTicketsView()
            val bundle = Bundle()
            bundle.putString(KEY_FIRST_NAME, firstName)
            bundle.putString(KEY_LAST_NAME, lastName)
            bundle.putString(KEY_EMAIL, email)
            bundle.putString(KEY_PHONE, phone)
            // The ticket list is stored as one Serializable value and cast back to a mutable list
            // when it is read.
            bundle.putSerializable(KEY_SELECTED_TICKETS, selectedTickets as Serializable)
            sendTicketsView.arguments = bundle
            return sendTicketsView
        }
    }

    /**
     * Set in onCreateView, so it may only be used from onViewCreated onward.
     */
    private lateinit var binding: TicketsFragmentSendTicketsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = TicketsFragmentSendTicketsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Watchers are attached before setSelectedTicketsText fills the fields, so the prefilled
        // values are also passed to the parent dialog straight away.
        binding.ticketsSendFirstName.addTextChangedListener(FormTextWatcher(binding.ticketsSendFirstName))
        binding.ticketsSendLastName.addTextChangedListener(FormTextWatcher(binding.ticketsSendLastName))
        binding.ticketsSendMailOrMobile.addTextChangedListener(FormTextWatcher(binding.ticketsSendMailOrMobile))
        binding.ticketsSendNote.addTextChangedListener(FormTextWatcher(binding.ticketsSendNote))
        binding.ticketsSendFirstNameReset.setOnClickListener(resetFieldListener)
        binding.ticketsSendLastNameReset.setOnClickListener(resetFieldListener)
        binding.ticketsSendEmailOrMobReset.setOnClickListener(resetFieldListener)
        // Focus on the note tells the parent to make room for the keyboard, and losing focus
        // undoes it; posting fullScroll waits until the layout has changed before scrolling.
        binding.ticketsSendNote.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            transferFragment?.scrollToBottomWithKeyboardOn(hasFocus)
            if (hasFocus) {
                // Scroll the form down once the note gets focus
                binding.ticketsSendNote.post { binding.ticketsTransferScroll.fullScroll(View.FOCUS_DOWN) }
            }
        }

        setSelectedTicketsText()
    }

    /**
     * Registered in onStart and removed in onStop so the activity-wide listener never outlives the
     * visible fragment.
     */
    override fun onStart() {
        super.onStart()
        // Add keyboard observer on activity for form scroll down when opening keyboard
        transferFragment?.activity?.findViewById<View>(R.id.tickets_cl_activity_tickets_root)?.let {
            if (it.viewTreeObserver != null) {
                it.viewTreeObserver.addOnGlobalLayoutListener(keyboardObserver)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Remove observer as soon as the view stops
        transferFragment?.activity?.findViewById<View>(R.id.tickets_cl_activity_tickets_root)?.let {
            if (it.viewTreeObserver != null) {
                it.viewTreeObserver.removeOnGlobalLayoutListener(keyboardObserver)
            }
        }
    }

    /**
     * Does nothing when there are no arguments; the fields then stay empty and the ticket summary
     * is not filled.
     */
    private fun setSelectedTicketsText() {
        arguments?.let {
            // Set contact info
            val firstName = it.getString(KEY_FIRST_NAME, null)
            val lastName = it.getString(KEY_LAST_NAME, null)
            val email = it.getString(KEY_EMAIL, null)
            val phone = it.getString(KEY_PHONE, null)
            binding.ticketsSendFirstName.setText(firstName)
            binding.ticketsSendLastName.setText(lastName)
            binding.ticketsSendMailOrMobile.setText(if (phone.isNullOrEmpty()) email else phone)

            // Set selected tickets
            val ticketsSelected = it.getSerializable(KEY_SELECTED_TICKETS) as? MutableList<TmxEventTicketsResponseBody.EventTicket>
            // A missing or differently typed value turns into null here through the safe cast,
            // which leaves the summary unchanged.
            setInfoSelectedTicket(ticketsSelected)
        }
    }

    /**
     * The section and row come only from the first ticket, so the summary assumes all selected
     * tickets share them.
     */
    private fun setInfoSelectedTicket(ticketsSelected: MutableList<TmxEventTicketsResponseBody.EventTicket>?) {
        if (!ticketsSelected.isNullOrEmpty()) {
            val ticketsSelectedSize = ticketsSelected.size
            val mainTicket: TmxEventTicketsResponseBody.EventTicket = ticketsSelected[0]
            // The GA check also looks only at the first ticket, compared without regard to case.
            val isGa = ticketsSelected[0].mSeatType.equals("GA", true)

            // Variables for messages
            val headerStringPlurals = if (isGa) "" else resources.getQuantityString(R.plurals.tickets_transfer_seat, ticketsSelectedSize, ticketsSelectedSize)
            val headerString = ", $headerStringPlurals "

            // Three cases: GA gives a ticket count, for example three tickets gives the "tickets"
            // plural for 3; several seated tickets give CommonUtils' text built from all seat
            // labels; a single seat shows its own label.
            val seatsInfoString = when {
                isGa -> {
                    // Build seats info string for GA case
                    resources.getQuantityString(R.plurals.tickets_num_tickets, ticketsSelectedSize, ticketsSelectedSize)
                }
                ticketsSelectedSize > 1 -> {
                    // Building selected seats text with utility method
                    CommonUtils.generateSelectedSeatsText(ticketsSelected.map { ticket -> ticket.mSeatLabel })
                }
                else -> mainTicket.mSeatLabel
            }

            // Set selected tickets info text
            with(binding) {
                // The labels carry their own leading commas and spaces so that adjacent TextViews
                // read as one line, such as "Section 101, Row B, Seat 4".
                ticketsSendTicketsSelected.text = resources.getQuantityString(R.plurals.tickets_transfer_num_selected, ticketsSelectedSize, ticketsSelectedSize)
                ticketsSendTicketsSectionLabel.text = "${getString(R.string.tickets_transfer_section)} "
                ticketsSendTicketsRowLabel.text = ", ${getString(R.string.tickets_transfer_row)}"
                ticketsSendTicketsSeatLabel.text = headerString
                ticketsSendTicketsSection.text = mainTicket.mSectionLabel
                ticketsSendTicketsRow.text = mainTicket.mRowLabel
                ticketsSendTicketsSeats.text = seatsInfoString
            }
        }
    }

    /**
     * All three required checks run before returning, so every empty field shows its error at once
     * rather than only the first.
     */
    fun isFormInputValid(): Boolean {
        val firstNameValid = checkFieldInput(binding.ticketsSendFirstName)
        val lastNameValid = checkFieldInput(binding.ticketsSendLastName)
        var emailOrPhoneValid = checkFieldInput(binding.ticketsSendMailOrMobile)
        // Only check final email or phone format if all else ok
        if (emailOrPhoneValid && firstNameValid && lastNameValid) {
            val emailOrPhone = binding.ticketsSendMailOrMobile.text.toString()
            // Any non-empty input without ASCII letters counts as a phone number and gets no
            // further format check; for example "+1 555-0100" passes, while "bob@x" goes to the
            // email check.
            val isPhone = Pattern.matches("[^a-zA-Z]+", emailOrPhone)
            if (!isPhone) {
                // Input with letters must be a valid email
                emailOrPhoneValid = CommonUtils.isEmailValid(emailOrPhone)
                if (!emailOrPhoneValid) {
                    with(binding.ticketsSendEmailOrMobileError) {
                        text = getString(R.string.tickets_transfer_form_invalid_input)
                        visibility = View.VISIBLE
                    }
                }
            }
        }
        // An invalid email replaces the shared email-or-phone error text with the invalid-input
        // message, which toggleError swaps back to the required message on the next edit.
        return emailOrPhoneValid && firstNameValid && lastNameValid
    }

    /**
     * Whitespace-only input counts as filled, because only emptiness is tested; a valid field does
     * not clear an earlier error here, because clearing happens on edit.
     */
    private fun checkFieldInput(field: EditText): Boolean {
        val valid = field.text.toString().isNotEmpty()
        if (!valid) {
            // Show required error
            toggleError(field, true)
        }
        return valid
    }

    /**
     * Fields without a matching error view, such as the note, are ignored; when hiding, the view
     * becomes INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private fun toggleError(view: EditText, errorOn: Boolean) {
        val errorTextView: TextView? = when (view.id) {
            R.id.tickets_send_first_name -> binding.ticketsSendFirstNameError
            R.id.tickets_send_last_name -> binding.ticketsSendLastNameError
            R.id.tickets_send_mail_or_mobile -> binding.ticketsSendEmailOrMobileError
            else -> null
        }
        errorTextView?.let {
            it.text = getString(R.string.tickets_transfer_form_required_error)
            it.visibility = if (errorOn) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Runs on every global layout of the activity root, so each branch must stay cheap and must
     * not retrigger scrolling unless the keyboard state has changed.
     */
    private val keyboardObserver: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (activity == null) {
            return@OnGlobalLayoutListener
        } else {
            val eventTicketsInterface = activity as? EventTicketsInterface
            // An activity that does not implement EventTicketsInterface gives size 0, which is
            // always treated as keyboard closed.
            val keyboardSize = eventTicketsInterface?.calcSoftKeyboardSize() ?: 0
            if (keyboardSize > MAX_KEYBOARD_SIZE) {
                isKeyboardOpened = true
                // While the keyboard stays open, each layout pass with the note focused asks for
                // the scroll again.
                if (binding.ticketsSendNote.hasFocus()) {
                    transferFragment?.scrollToBottomWithKeyboardOn(true)
                    binding.ticketsSendNote.post { binding.ticketsTransferScroll.fullScroll(View.FOCUS_DOWN) }
                    return@OnGlobalLayoutListener
                } else {
                    return@OnGlobalLayoutListener
                }
            } else {
                // The scroll-back is sent only on the change from open to closed, because
                // isKeyboardOpened is reset here.
                if (isKeyboardOpened) {
                    isKeyboardOpened = false
                    transferFragment?.scrollToBottomWithKeyboardOn(false)
                } else {
                    return@OnGlobalLayoutListener
                }
            }
        }
    }

    /**
     * Listener that clears the field error and passes the form values to the transfer dialog.
     */
    private inner class FormTextWatcher(val field: EditText) : TextWatcher {

        /**
         * Sends all four field values to the parent on every change, not only the edited one, so
         * the parent never holds a mix of old and new values.
         */
        override fun afterTextChanged(s: Editable?) {
            if (field.id != R.id.tickets_send_note) {
                // no errors for note entry
                toggleError(field, false)
            }
            // Without a valid parent the edit still clears its error, but no values leave this
            // fragment.
            transferFragment?.let {
                it.setContactName(binding.ticketsSendFirstName.text.toString(),
                        binding.ticketsSendLastName.text.toString())
                it.setContactEmailOrPhone(binding.ticketsSendMailOrMobile.text.toString())
                it.setNote(binding.ticketsSendNote.text.toString())
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }
}
