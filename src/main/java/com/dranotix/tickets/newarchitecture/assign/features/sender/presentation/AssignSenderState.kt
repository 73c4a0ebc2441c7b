/*
 * Immutable state tree for a three-step ticket assignment flow on the sending side: a top-level
 * stepper and view status, plus one nested state per step, each with its own flags and optional
 * sub-states. Step1 always exists with defaults, while Step2 and Step3 default to null, so a fresh
 * instance carries only the first step. The nested classes follow each step's stages, from picking
 * a ticket and its dependants to choosing an assignee contact, confirmation, and sent or cancelled
 * notifications. Every field is a val, so any change needs a new instance, for example via the
 * data class copy.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.presentation

import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model.CountryOption
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Stepper
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ContactValidator
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetAcceptTicketsMessageUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsCancelledMessageUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTransferSentMessageUseCase

/**
 * Defaults describe the initial state: stepper OFF, Idle status, FAQ hidden, an empty Step1 and no
 * later steps.
 */
data class AssignSenderState(
    val stepper: Stepper = Stepper.OFF,
    val viewStatus: ViewStatus = ViewStatus.Idle,
    val showTransferFAQ: Boolean = false,
    val step1: Step1 = Step1(),
    val step2: Step2? = null,
    val step3: Step3? = null,
) {

    /**
     * Closed set of statuses: Error carries the message text, while Idle and Loading are
     * singletons.
     */
    sealed class ViewStatus {
        object Idle : ViewStatus()
        object Loading : ViewStatus()
        data class Error(val msg: String) : ViewStatus()
    }

    /**
     * eventName defaults to an empty string and isCompleted to false; options and confirmed stay
     * null until set.
     */
    data class Step1(
        val eventName: String = "",
        val isCompleted: Boolean = false,
        val options: Options? = null,
        val confirmed: Confirmed? = null,
    ) {

        /**
         * Flags for the possible outcomes of the first step; all three default to false.
         */
        data class Options(
            val showTransferDisabled: Boolean = false,
            val showUnableToUnassign: Boolean = false,
            val goToTransferFlow: Boolean = false
        )

        /**
         * Has no fields and is not a data class, so two instances are equal only if they are the
         * same object; whether the field is null or set is what carries meaning.
         */
        class Confirmed
    }

    /**
     * tickets has no default, so a Step2 cannot be built without a ticket list.
     */
    data class Step2(
        val isCompleted: Boolean = false,
        val tickets: List<Ticket>,
        val dependantSelection: DependantSelection? = null,
        val confirmed: Confirmed? = null,
    ) {
        /**
         * dependantTickets is nullable but has no default, so it must be passed explicitly, even
         * as null.
         */
        data class DependantSelection(
            val ticket: Ticket,
            val dependantTickets: List<Ticket>?,
            val isTicketsListVisible: Boolean = false
        )

        /**
         * selectedTicket is required; the warning flag and the dependant list default to false and
         * null.
         */
        data class Confirmed(
            val showUnableToUnassignWarning: Boolean = false,
            val selectedTicket: Ticket,
            val dependantTickets: List<Ticket>? = null,
        )
    }

    /**
     * Every field has a default, so Step3() is valid; tickets, assigneeSelection and confirmed
     * stay null until supplied.
     */
    data class Step3(
        val isCompleted: Boolean = false,
        val showNoTransferrableTicketsError: Boolean = false,
        val showTransferWarning: Boolean = false,
        val startTransferFlow: Boolean = false,
        val showReturnToMyTickets: Boolean = false,
        val goToManageTickets: GoToManageTickets? = null,
        val tickets: List<Ticket>? = null,
        val assigneeSelection: AssigneeSelection? = null,
        val confirmed: Confirmed? = null,
    ) {

        data class GoToManageTickets(val eventId: String)

        /**
         * tickets is the only required field; the cancel dialog and both notifications default to
         * null.
         */
        data class Confirmed(
            val showCancelTransferDialog: ShowCancelTransferDialog? = null,
            val tickets: List<ConfirmedTicket>,
            val transferSentNotification: TransferSentOrCancelledNotification? = null,
            val transferCancelledNotification: TransferSentOrCancelledNotification? = null
        ) {

            /**
             * assignee defaults to null, so a confirmed ticket can exist without an assignee.
             */
            data class ConfirmedTicket(
                val ticket: Ticket,
                val assignee: Assignee? = null
            )

            /**
             * status uses the fully qualified domain type because the name Assignee here refers to
             * this nested class; it defaults to PENDING.
             */
            data class Assignee(
                val contact: Contact,
                val canDelete: Boolean,
                val selectedTicket: Ticket,
                val dependantTickets: List<Ticket>?,
                val status: com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Assignee.Status = com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Assignee.Status.PENDING
            )

            data class ShowCancelTransferDialog(
                val contact: Contact,
                val ticket: Ticket
            )

            /**
             * One type serves both the sent and the cancelled notification fields; the mail or SMS
             * message and the toast are each optional.
             */
            data class TransferSentOrCancelledNotification(
                val contact: Contact,
                val mailOrSmsMessage: MailOrSmsMessage? = null,
                val toastMessage: ToastMessage? = null
            ) {
                /**
                 * TransferSent wraps a message type from GetTransferSentMessageUseCase, while
                 * TransferCancelled carries no data.
                 */
                sealed class ToastMessage {
                    data class TransferSent(
                        val message: GetTransferSentMessageUseCase.TransferSentMessage
                    ) : ToastMessage()

                    object TransferCancelled : ToastMessage()
                }

                /**
                 * Each variant wraps the message type defined inside its matching use case.
                 */
                sealed class MailOrSmsMessage {
                    data class TicketsAccepted(
                        val message: GetAcceptTicketsMessageUseCase.AcceptedTicketsMessage
                    ) : MailOrSmsMessage()

                    data class TicketsCancelled(
                        val message: GetTicketsCancelledMessageUseCase.CancelledTicketsMessage
                    ) : MailOrSmsMessage()
                }
            }
        }

        /**
         * tickets is nullable with no default; the three sub-states default to null.
         */
        data class AssigneeSelection(
            val tickets: List<SelectionTicket>?,
            val selectContact: SelectContact? = null,
            val contactSelected: ContactSelected? = null,
            val contactAlreadyAssignedError: ContactAlreadyAssignedError? = null
        ) {
            data class SelectionTicket(
                val ticket: Ticket, val isSelected: Boolean = false
            )

            data class SelectContact(
                val source: Source? = null,
                val recentContacts: List<Contact>?,
            ) {
                /**
                 * Mail and Phone carry an optional ContactValidator error; Phone also holds the
                 * country selector state, and Native has no data.
                 */
                sealed class Source {
                    data class Mail(val error: ContactValidator.ContactErrorType? = null) : Source()

                    data class Phone(
                        val error: ContactValidator.ContactErrorType? = null,
                        val isCountrySelectorOpened: Boolean = false,
                        val defaultCountry: CountryOption? = null,
                        val countryOptions: List<CountryOption>? = null,
                    ) : Source()

                    object Native : Source()
                }
            }

            /**
             * contact is required; the dependant list is null and hidden by default.
             */
            data class ContactSelected(
                val contact: Contact,
                val dependantTickets: List<Ticket>? = null,
                val isTicketsListVisible: Boolean = false
            )

            data class ContactAlreadyAssignedError(val contact: Contact)
        }
    }
}
