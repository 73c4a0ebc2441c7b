/*
 * Builds the view model behind the sender side of a ticket assign flow, holding its screen state
 * in a state flow and delegating each user event to the external handleEvent function. Events go
 * in through dispatch, and handleEvent gets this view model so it can call the injected use cases
 * and write the mutable state. The two suspend helpers turn use case results into Step3 list rows:
 * confirmed tickets paired with their assignees, and tickets offered for one assignee with the
 * current one marked. A small factory hands back a view model that was already built with all its
 * dependencies.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.interactors.GetCountryCodeByCurrentPhoneRegionUseCase
import com.dranotix.tickets.newarchitecture.assign.features.countryselector.domain.interactors.GetCountryCodeOptionsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Ticket
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.AbortAssignUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.AreAllTicketsAssigned
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.CanDeleteOwnerTicketsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.CanLaunchTransferFlowFromStep1UseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.CanLaunchTransferFlowFromStep3UseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ConfirmAssigneeUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ConfirmOwnerTicketsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ContactValidator
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.DeleteAssigneeUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetAcceptTicketsMessageUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetAllTicketsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetAssigneesUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetAvailableAndConfirmedTicketsForAssignee
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetCurrentStepUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetEventUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetOwnerDependantsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetOwnerTicketUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetRecentContactsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsCancelledMessageUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsForAssigneeDependants
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsForAssigneeUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsForOwnerDependantsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTransferSentMessageUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ResetOwnerTicketsUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.SaveNewContactUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.SelectAssigneeTicketUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.SelectContactUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.SelectOwnerTicketUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.SetAssignInProgressUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.StoreEventUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.UnselectAssigneeTicketUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.UnselectContactUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.UnselectOwnerTicketUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Every collaborator is an internal property rather than a private one, so handleEvent and the
 * helpers below can reach them through the view model instance.
 */
internal class AssignSenderViewModel(
    internal val getAllTicketsUseCase: GetAllTicketsUseCase,
    internal val selectOwnerTicketUseCase: SelectOwnerTicketUseCase,
    internal val getTicketsForOwnerDependantsUseCase: GetTicketsForOwnerDependantsUseCase,
    internal val unselectOwnerTicketUseCase: UnselectOwnerTicketUseCase,
    internal val confirmOwnerTicketsUseCase: ConfirmOwnerTicketsUseCase,
    internal val resetOwnerTicketsUseCase: ResetOwnerTicketsUseCase,
    internal val selectAssigneeTicketUseCase: SelectAssigneeTicketUseCase,
    internal val unselectAssigneeTicketUseCase: UnselectAssigneeTicketUseCase,
    internal val getTicketsForAssigneeUseCase: GetTicketsForAssigneeUseCase,
    internal val getAvailableAndConfirmedTicketsForAssignee: GetAvailableAndConfirmedTicketsForAssignee,
    internal val contactValidatorUseCase: ContactValidator,
    internal val getRecentContactsUseCase: GetRecentContactsUseCase,
    internal val selectContactUseCase: SelectContactUseCase,
    internal val getTicketsForAssigneeDependants: GetTicketsForAssigneeDependants,
    internal val unselectContactUseCase: UnselectContactUseCase,
    internal val confirmAssigneeUseCase: ConfirmAssigneeUseCase,
    internal val getAssigneesUseCase: GetAssigneesUseCase,
    internal val deleteAssigneeUseCase: DeleteAssigneeUseCase,
    internal val areAllTicketsAssigned: AreAllTicketsAssigned,
    internal val canDeleteOwnerTicketsUseCase: CanDeleteOwnerTicketsUseCase,
    internal val canLaunchTransferFlowFromStep1: CanLaunchTransferFlowFromStep1UseCase,
    internal val canLaunchTransferFlowFromStep3: CanLaunchTransferFlowFromStep3UseCase,
    internal val getCurrentStepUseCase: GetCurrentStepUseCase,
    internal val saveNewContactUseCase: SaveNewContactUseCase,
    internal val getOwnerTicketUseCase: GetOwnerTicketUseCase,
    internal val getOwnerDependantsUseCase: GetOwnerDependantsUseCase,
    internal val abortAssignUseCase: AbortAssignUseCase,
    internal val getAcceptTicketsMessageUseCase: GetAcceptTicketsMessageUseCase,
    internal val getTransferSentMessageUseCase: GetTransferSentMessageUseCase,
    internal val getTicketsCancelledMessageUseCase: GetTicketsCancelledMessageUseCase,
    internal val storeEventUseCase: StoreEventUseCase,
    internal val setAssignInProgress: SetAssignInProgressUseCase,
    internal val getEvent: GetEventUseCase,
    internal val getCountryCodeByCurrentPhoneRegionUseCase: GetCountryCodeByCurrentPhoneRegionUseCase,
    internal val getCountryCodeOptionsUseCase: GetCountryCodeOptionsUseCase
) : ViewModel() {

    // Only handleEvent and this class are meant to write this; it starts from a default
    // AssignSenderState until the first event changes it.
    internal val _viewState: MutableStateFlow<AssignSenderState> =
        MutableStateFlow(AssignSenderState())
    // Read-only view of the same flow for the UI, so collectors always see the latest value
    // written to the mutable flow.
    val viewState: StateFlow<AssignSenderState> = _viewState

    // Each event starts its own coroutine in viewModelScope, which is cancelled when the view
    // model is cleared. If handleEvent suspends, a later event can start before an earlier one has
    // finished. The returned Job lets a caller wait for or cancel that one event.
    fun dispatch(event: AssignSenderEvents): Job = viewModelScope.launch {
        handleEvent(
            event = event,
            viewModel = this@AssignSenderViewModel
        )
    }

   // Returns one row per ticket from getAvailableAndConfirmedTicketsForAssignee, in the same
   // order. Tickets that have an assignee carry their contact and status; the rest carry only the
   // ticket. If that use case returns null, the list is empty.
   internal suspend fun getConfirmedTickets(): List<AssignSenderState.Step3.Confirmed.ConfirmedTicket> {
        val step3 = mutableListOf<AssignSenderState.Step3.Confirmed.ConfirmedTicket>()
        // The `?.let` skips the whole loop when the use case yields null.
        getAvailableAndConfirmedTicketsForAssignee()?.let { tickets ->
            for (ticket in tickets) {
                // The assignee list is fetched again for each ticket. find takes the first
                // assignee whose selected ticket id matches, so if two assignees share an id, only
                // the first one is used.
                val assignee = getAssigneesUseCase()?.find { it.selectedTicket.id == ticket.id }
                // The let block ends with step3.add, which returns a non-null Boolean. Because of
                // that, the run branch below only runs when no assignee matched.
                assignee?.let {
                    // A missing contact becomes an empty phone contact, so the Assignee row always
                    // has a non-null contact.
                    val contact = assignee.contact ?: Contact("", "", "", Contact.Type.PHONE)
                    val selectedTicket = assignee.selectedTicket
                    val dependantTickets = assignee.dependantTickets
                    // Accepted only when there are dependant tickets and none of them has been scanned
                    val accepted = assignee.dependantTickets?.none { it.isScanned } ?: false
                    // The status is copied from the assignee as it is. Only canDelete is derived,
                    // from the scanned flags of the dependant tickets: null dependants give false,
                    // and an empty list gives true because none on an empty list is true.
                    val status = assignee.status

                    step3.add(
                        AssignSenderState.Step3.Confirmed.ConfirmedTicket(
                            ticket = ticket,
                            assignee = AssignSenderState.Step3.Confirmed.Assignee(
                                contact = contact,
                                canDelete = accepted,
                                selectedTicket = selectedTicket,
                                dependantTickets = dependantTickets,
                                status = status
                            )
                        )
                    )
                } ?: kotlin.run {
                    // An unassigned ticket produces a row with only the ticket set, and every
                    // other field keeps the ConfirmedTicket default.
                    step3.add(AssignSenderState.Step3.Confirmed.ConfirmedTicket(ticket = ticket))
                }
            }
        }

        // The list is freshly built on each call, so callers can keep it without it changing under
        // them.
        return step3
    }

    // Marks which of the assignable tickets is the one passed in by comparing ids. For example,
    // tickets A, B and C with B passed give selected flags false, true, false. If the passed
    // ticket's id is not in the list, nothing is selected. Returns null when
    // getTicketsForAssigneeUseCase yields null.
    internal suspend fun getSelectableTicketsForAssignee(ticket: Ticket): List<AssignSenderState.Step3.AssigneeSelection.SelectionTicket>? {
        return getTicketsForAssigneeUseCase()?.map {
            AssignSenderState.Step3.AssigneeSelection.SelectionTicket(it, ticket.id == it.id)
        }
    }

    // Returns the instance it was built with, whatever class is asked for. The unchecked cast only
    // holds when the requested class is AssignSenderViewModel or a supertype of it; any other
    // class fails when the caller uses the result.
    @Suppress("UNCHECKED_CAST")
    class Factory(
        internal val viewModel: AssignSenderViewModel
    ) : ViewModelProvider.Factory {
        /**
         * Every call returns the same object, so all owners that use this factory share one view
         * model and one state flow.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return viewModel as T
        }
    }
}
