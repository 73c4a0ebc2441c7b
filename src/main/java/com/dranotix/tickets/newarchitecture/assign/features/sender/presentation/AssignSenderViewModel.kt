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

internal class AssignSenderViewModel(
    private val getAllTicketsUseCase: GetAllTicketsUseCase,
    private val selectOwnerTicketUseCase: SelectOwnerTicketUseCase,
    private val getTicketsForOwnerDependantsUseCase: GetTicketsForOwnerDependantsUseCase,
    private val unselectOwnerTicketUseCase: UnselectOwnerTicketUseCase,
    private val confirmOwnerTicketsUseCase: ConfirmOwnerTicketsUseCase,
    private val resetOwnerTicketsUseCase: ResetOwnerTicketsUseCase,
    private val selectAssigneeTicketUseCase: SelectAssigneeTicketUseCase,
    private val unselectAssigneeTicketUseCase: UnselectAssigneeTicketUseCase,
    private val getTicketsForAssigneeUseCase: GetTicketsForAssigneeUseCase,
    private val getAvailableAndConfirmedTicketsForAssignee: GetAvailableAndConfirmedTicketsForAssignee,
    private val contactValidatorUseCase: ContactValidator,
    private val getRecentContactsUseCase: GetRecentContactsUseCase,
    private val selectContactUseCase: SelectContactUseCase,
    private val getTicketsForAssigneeDependants: GetTicketsForAssigneeDependants,
    private val unselectContactUseCase: UnselectContactUseCase,
    private val confirmAssigneeUseCase: ConfirmAssigneeUseCase,
    private val getAssigneesUseCase: GetAssigneesUseCase,
    private val deleteAssigneeUseCase: DeleteAssigneeUseCase,
    private val areAllTicketsAssigned: AreAllTicketsAssigned,
    private val canDeleteOwnerTicketsUseCase: CanDeleteOwnerTicketsUseCase,
    private val canLaunchTransferFlowFromStep1: CanLaunchTransferFlowFromStep1UseCase,
    private val canLaunchTransferFlowFromStep3: CanLaunchTransferFlowFromStep3UseCase,
    private val getCurrentStepUseCase: GetCurrentStepUseCase,
    private val saveNewContactUseCase: SaveNewContactUseCase,
    private val getOwnerTicketUseCase: GetOwnerTicketUseCase,
    private val getOwnerDependantsUseCase: GetOwnerDependantsUseCase,
    private val abortAssignUseCase: AbortAssignUseCase,
    private val getAcceptTicketsMessageUseCase: GetAcceptTicketsMessageUseCase,
    private val getTransferSentMessageUseCase: GetTransferSentMessageUseCase,
    private val getTicketsCancelledMessageUseCase: GetTicketsCancelledMessageUseCase,
    private val storeEventUseCase: StoreEventUseCase,
    private val setAssignInProgress: SetAssignInProgressUseCase,
    private val getEvent: GetEventUseCase,
    private val getCountryCodeByCurrentPhoneRegionUseCase: GetCountryCodeByCurrentPhoneRegionUseCase,
    private val getCountryCodeOptionsUseCase: GetCountryCodeOptionsUseCase
) : ViewModel() {

    // Starts from a default AssignSenderState until the first event changes it.
    private val _viewState: MutableStateFlow<AssignSenderState> =
        MutableStateFlow(AssignSenderState())
    // Exposed read-only, so state changes only through this ViewModel.
    val viewState: StateFlow<AssignSenderState> = _viewState

    // Each event runs in its own coroutine in viewModelScope, so it is cancelled when the
    // ViewModel is cleared. Two events dispatched back to back may interleave at suspension
    // points. The returned Job lets a caller wait for or cancel one event.
    fun dispatch(event: AssignSenderEvents): Job = viewModelScope.launch {
        handleEvent(
            event = event,
            viewModel = this@AssignSenderViewModel
        )
    }

   // Builds the confirmed-ticket rows for step 3. If the use case returns null, the result is an
   // empty list, not null.
   private suspend fun getConfirmedTickets(): List<AssignSenderState.Step3.Confirmed.ConfirmedTicket> {
        val step3 = mutableListOf<AssignSenderState.Step3.Confirmed.ConfirmedTicket>()
        getAvailableAndConfirmedTicketsForAssignee()?.let { tickets ->
            for (ticket in tickets) {
                // The assignee list is fetched again for each ticket. The first assignee whose
                // selected ticket has the same id as this ticket is used.
                val assignee = getAssigneesUseCase()?.find { it.selectedTicket.id == ticket.id }
                assignee?.let {
                    // An assignee without a contact gets a blank PHONE contact, so the Assignee
                    // state always has a non-null contact.
                    val contact = assignee.contact ?: Contact("", "", "", Contact.Type.PHONE)
                    val selectedTicket = assignee.selectedTicket
                    val dependantTickets = assignee.dependantTickets
                    // Accepted only when there are dependant tickets and none of them has been scanned
                    val accepted = assignee.dependantTickets?.none { it.isScanned } ?: false
                    val status = assignee.status

                    step3.add(
                        AssignSenderState.Step3.Confirmed.ConfirmedTicket(
                            holder = ticket,
                            assignee = AssignSenderState.Step3.Confirmed.Assignee(
                                contact = contact,
                                accepted = accepted,
                                selectedTicket = selectedTicket,
                                dependantTickets = dependantTickets,
                                status = status
                            )
                        )
                    )
                } ?: kotlin.run {
                    // A ticket with no matching assignee is still listed, holding only the ticket.
                    // This keeps one entry per ticket in source order.
                    step3.add(AssignSenderState.Step3.Confirmed.ConfirmedTicket(holder = ticket))
                }
            }
        }

        return step3
    }

    // Every ticket from the use case is listed, and only those whose id equals ticket.id are
    // marked selected. For example, with tickets A, B, C and ticket B, the result is [A:false,
    // B:true, C:false]. Returns null when the use case does.
    private suspend fun getSelectableTicketsForAssignee(ticket: Ticket): List<AssignSenderState.Step3.AssigneeSelection.SelectionTicket>? {
        return getTicketsForAssigneeUseCase()?.map {
            AssignSenderState.Step3.AssigneeSelection.SelectionTicket(it, ticket.id == it.id)
        }
    }

    // create ignores modelClass and always returns the one instance passed in. Only request
    // AssignSenderViewModel through this factory, or the unchecked cast fails where the result is
    // used.
    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val viewModel: AssignSenderViewModel
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return viewModel as T
        }
    }
}
