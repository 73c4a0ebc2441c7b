/*
 * Defines every user and lifecycle event that the ticket-assign sender screen can emit, as one
 * sealed hierarchy rooted at AssignSenderEvents. NewAssign and EditAssign start a flow. The
 * remaining events are grouped by step: the owner choosing their own ticket, confirming
 * attendance, and the assignee picking a ticket and a contact. Events that need context carry
 * Ticket, Contact or CountryOption values. The others are singleton objects with no data.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.presentation

import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.model.CountryOption
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.AssignInProgress
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Event
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket

/**
 * Every leaf class implements AssignSenderEvents directly, and no class implements the nested
 * sealed interfaces. An exhaustive when over this type must therefore name leaf classes, and the
 * nesting only namespaces them by step.
 */
sealed interface AssignSenderEvents {
    data class NewAssign(val event: Event) : AssignSenderEvents
    /**
     * Unlike NewAssign, this also carries an AssignInProgress alongside the event.
     */
    data class EditAssign(
        val event: Event,
        val assignInProgress: AssignInProgress
    ) : AssignSenderEvents

    object OnLearnMoreClick : AssignSenderEvents
    object OnResetNavigations : AssignSenderEvents

    /**
     * Names such as SelectTicket and TicketSelected recur under OnAssignee, so references need the
     * full qualified path to pick the right one.
     */
    sealed interface OnOwner {
        sealed interface SelectTicket {
            data class Click(val ticket: Ticket) : AssignSenderEvents
        }

        sealed interface TicketSelected {
            /**
             * dependantTickets is nullable here but non-null in the assignee's
             * ContactSelected.Confirm. Handlers of this event must treat null separately from an
             * empty list.
             */
            data class Confirm(val ticket: Ticket, val dependantTickets: List<Ticket>?) :
                AssignSenderEvents

            object Cancel : AssignSenderEvents
            data class SwitchTicketsVisibility(val isOn: Boolean) : AssignSenderEvents

        }

        sealed interface TicketConfirmed {
            object Reset : AssignSenderEvents
            object DismissUnassignTicketWarning : AssignSenderEvents
        }
    }

    object OnAbort : AssignSenderEvents

    sealed interface OnAttending {
        object Yes : AssignSenderEvents
        object No : AssignSenderEvents
        object Reset : AssignSenderEvents
        object DismissUnableToUnassignWarning : AssignSenderEvents
        object DismissTransferDisabledWarning : AssignSenderEvents
    }

    sealed interface OnAssignee {

        sealed interface SelectTicket {
            data class Assign(val ticket: Ticket) : AssignSenderEvents
        }

        sealed interface TicketSelected {
            sealed interface ContactSelected {
                data class Confirm(
                    val contact: Contact,
                    val ticket: Ticket,
                    val dependantTickets: List<Ticket>
                ) : AssignSenderEvents

                /**
                 * This has the same shape as SelectContact.Cancel but is a distinct type, so a
                 * branch matching one never receives the other.
                 */
                data class Cancel(val ticket: Ticket) : AssignSenderEvents
                object NotificationSent : AssignSenderEvents
                object MessageComposerClosed : AssignSenderEvents
                object MessageComposerClosedForTransferCancelled : AssignSenderEvents
                object TransferCancelledNotified : AssignSenderEvents
                object DismissUnableToAssignSeatWarning : AssignSenderEvents
                data class UnselectContact(val ticket: Ticket) : AssignSenderEvents
                data class SwitchTicketsVisibility(val isOn: Boolean) : AssignSenderEvents
            }

            sealed interface SelectContact {

                sealed interface FromRecent {
                    data class Select(val ticket: Ticket, val contact: Contact) : AssignSenderEvents
                }

                sealed interface AddFromMyContacts {
                    object Click : AssignSenderEvents

                    data class SelectContact(val contact: Contact) : AssignSenderEvents
                }

                sealed interface EnterManually {
                    data class Confirm(val contact: Contact) :
                        AssignSenderEvents

                    object Cancel : AssignSenderEvents
                    object UsePhone : AssignSenderEvents
                    object UseMail : AssignSenderEvents
                    object Click : AssignSenderEvents
                    /**
                     * This and SelectCountryOption carry the same CountryOption type but are
                     * separate events, so opening the selector and choosing an option are handled
                     * apart.
                     */
                    data class OpenCountrySelector(val countryOption: CountryOption) :
                        AssignSenderEvents

                    object DismissCountrySelector : AssignSenderEvents
                    data class SelectCountryOption(val countryOption: CountryOption) :
                        AssignSenderEvents
                }

                data class Cancel(val ticket: Ticket) : AssignSenderEvents
            }
        }

        sealed interface Confirmed {
            sealed interface CancelTransferDialog {
                /**
                 * Within CancelTransferDialog, only Confirm carries data: the contact and the
                 * assignee ticket the dialog concerns. Dismiss is a bare object.
                 */
                data class Confirm(
                    val contact: Contact,
                    val assigneeTicket: Ticket
                ) : AssignSenderEvents

                object Dismiss : AssignSenderEvents
            }

            data class Delete(val contact: Contact, val ticket: Ticket) : AssignSenderEvents
        }

        /**
         * These four data-free events sit directly under OnAssignee rather than under a ticket or
         * contact step, so matching them needs no selected ticket or contact.
         */
        object RequestStartTransfer : AssignSenderEvents
        object ReturnToMyTickets : AssignSenderEvents
        object DismissNoTicketsAvailableForTransferWarning : AssignSenderEvents
        object DismissNoTransferrableTicketsError : AssignSenderEvents
    }
}
