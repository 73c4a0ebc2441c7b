/*
 * Turns each event of the assign sender screen into use case calls and a new AssignSenderState
 * emitted through the view model's _viewState, each new state built as a copy of the current one.
 * handleEvent is the entry point; its branches follow the three steps of the flow, and the private
 * helpers below it each read the latest state and replace one nested level. Use cases that return
 * flows are collected in place, so a Loading, Error or Success result each emits a state as it
 * arrives. Cancelling a transfer routes its results through AssignSenderDispatch, which carries
 * the event and a message read before the deletion starts. Within a branch, repository-side
 * selects and unselects run before the state is rebuilt from the lookups that follow.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.presentation

import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Stepper
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.CanLaunchTransferFlowFromStep3UseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.ExistingAssigneeError
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsCancelledMessageUseCase
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderEvents.OnAssignee
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderEvents.OnAttending
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderEvents.OnOwner
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderState.Step3.AssigneeSelection
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderState.Step3.AssigneeSelection.SelectContact.Source
import com.dranotix.tickets.newarchitecture.assign.features.sender.presentation.AssignSenderState.Step3.Confirmed.TransferSentOrCancelledNotification

/**
 * Maps each result of deleteAssigneeUseCase to a state for one CancelTransferDialog.Confirm event.
 * It is built only in that branch of handleEvent, which is why the Success branch can cast event
 * to that type. It also holds the cancellation text fetched before the delete ran, which may be
 * null.
 */
private class AssignSenderDispatch(
    private val viewModel: AssignSenderViewModel,
    private val event: AssignSenderEvents,
    private val mailOrSmsMessageForTicketCancellation: GetTicketsCancelledMessageUseCase.CancelledTicketsMessage?,
)  {

    /**
     * Error and Loading keep step3 and change only the view status; the error text falls back to
     * an empty string when the exception has no message. Success re-reads the current step,
     * returns to Idle, passes false as Step3's first positional argument and rebuilds the
     * confirmed list with the cancellation notification. When step3 or its confirmed part is null,
     * the ?.copy calls leave it null, so no notification is added.
     */
    suspend fun invoke(result: Result<Unit>) {
        when (result) {
            is Result.Error -> viewModel._viewState.emit(
                value = viewModel.viewState.value.copy(
                    viewStatus = AssignSenderState.ViewStatus.Error(
                        msg = result.error.message.orEmpty(),
                    ),
                    step3 = viewModel.viewState.value.step3?.copy(
                        // Keeps the confirmed state but clears its first field
                        confirmed = viewModel.viewState.value.step3?.confirmed?.copy(null),
                    )
                )
            )

            is Result.Loading -> viewModel._viewState.emit(
                value = viewModel.viewState.value.copy(
                    viewStatus = AssignSenderState.ViewStatus.Loading,
                    step3 = viewModel.viewState.value.step3?.copy(
                        // Keeps the confirmed state but clears its first field
                        confirmed = viewModel.viewState.value.step3?.confirmed?.copy(null),
                    )
                )
            )

            is Result.Success -> viewModel._viewState.emit(
                value = viewModel.viewState.value.copy(
                    stepper = viewModel.getCurrentStepUseCase(),
                    viewStatus = AssignSenderState.ViewStatus.Idle,
                    step3 = viewModel.viewState.value.step3?.copy(
                        false,
                        confirmed = viewModel.viewState.value.step3?.confirmed?.copy(
                            null,
                            transferCancelledNotification = AssignSenderState.Step3.Confirmed.TransferSentOrCancelledNotification(
                                contact = (event as AssignSenderEvents.OnAssignee.Confirmed.CancelTransferDialog.Confirm).contact,
                                mailOrSmsMessage = mailOrSmsMessageForTicketCancellation?.let {
                                    // The mail or SMS text is wrapped only when the use case
                                    // returned one; with null the notification has no message part
                                    // but still carries the TransferCancelled toast.
                                    AssignSenderState.Step3.Confirmed.TransferSentOrCancelledNotification.MailOrSmsMessage.TicketsCancelled(
                                        message = it
                                    )
                                },
                                toastMessage = AssignSenderState.Step3.Confirmed.TransferSentOrCancelledNotification.ToastMessage.TransferCancelled
                            ),
                            tickets = viewModel.getConfirmedTickets(),
                        )
                    )
                )
            )
        }
    }

}

/**
 * Applies one event of the assign sender screen: runs the use cases it needs and emits the state
 * that follows. Events that need a step that is not shown leave the state as it is.
 */
internal suspend fun handleEvent(event: AssignSenderEvents, viewModel: AssignSenderViewModel) = with(viewModel) {
    // Snapshot taken once per event. Most branches copy this snapshot. Branches that collect a
    // flow and emit again afterwards read viewState.value instead, so that states emitted during
    // the collect are kept.
    val state = viewState.value
    when (event) {
        is AssignSenderEvents.NewAssign -> {
            // Starts from a new state with only step 1 and its yes/no options, dropping anything
            // left from an earlier assign.
            storeEventUseCase(event.event)
            _viewState.emit(
                AssignSenderState(
                    stepper = Stepper.STEP_1,
                    step1 = AssignSenderState.Step1(eventName = event.event.name, options = AssignSenderState.Step1.Options())
                )
            )
        }

        is AssignSenderEvents.EditAssign -> {
            // Reopens a saved assign: step 1 is shown as already answered. Step 2 appears only
            // when getOwnerTicketUseCase returns a ticket, with that ticket and its dependants as
            // the confirmed selection, and step 3 comes with its confirmed list. The current step
            // comes from getCurrentStepUseCase rather than being fixed.
            storeEventUseCase(event.event)
            setAssignInProgress(event.assignInProgress)
            val ownerTicket = getOwnerTicketUseCase()
            _viewState.emit(
                AssignSenderState(
                    stepper = getCurrentStepUseCase(),
                    step1 = AssignSenderState.Step1(
                        eventName = event.event.name,
                        isCompleted = true,
                        confirmed = AssignSenderState.Step1.Confirmed()
                    ),
                    step2 = ownerTicket?.let {
                        AssignSenderState.Step2(
                            isCompleted = true,
                            tickets = getAllTicketsUseCase(),
                            confirmed = AssignSenderState.Step2.Confirmed(
                                selectedTicket = it,
                                dependantTickets = getOwnerDependantsUseCase()
                            )
                        )
                    },
                    step3 = newStep3(withConfirmed = true)
                )
            )
        }

        AssignSenderEvents.OnLearnMoreClick -> _viewState.emit(state.copy(showTransferFAQ = true))

        // Clears every navigation flag that other branches raise: the FAQ, going to the transfer
        // flow from step 1 or starting it from step 3, and going to manage tickets. The rest of
        // the state is kept.
        AssignSenderEvents.OnResetNavigations -> _viewState.emit(
            state.copy(
                showTransferFAQ = false,
                step1 = state.step1.copy(options = state.step1.options?.copy(goToTransferFlow = false)),
                step3 = state.step3?.copy(startTransferFlow = false, goToManageTickets = null)
            )
        )

        // The repository side is aborted first, then the screen returns to a default, empty state.
        AssignSenderEvents.OnAbort -> {
            abortAssignUseCase()
            _viewState.emit(AssignSenderState())
        }

        // Step 1: will the owner attend?
        OnAttending.Yes -> _viewState.emit(
            state.copy(
                stepper = Stepper.STEP_2,
                step1 = state.step1.copy(isCompleted = true, options = null, confirmed = AssignSenderState.Step1.Confirmed()),
                step2 = AssignSenderState.Step2(tickets = getAllTicketsUseCase()),
                step3 = null
            )
        )

        OnAttending.No -> _viewState.emit(
            state.copy(
                stepper = Stepper.STEP_3,
                step1 = state.step1.copy(isCompleted = true, options = null, confirmed = AssignSenderState.Step1.Confirmed()),
                step2 = null,
                step3 = newStep3(withConfirmed = false)
            )
        )

        OnAttending.Reset -> {
            if (!canDeleteOwnerTicketsUseCase()) {
                // Tickets already went to other members, so the answer can't change any more.
                _viewState.emit(
                    state.copy(step1 = state.step1.copy(options = AssignSenderState.Step1.Options(showUnableToUnassign = true)))
                )
            } else {
                // Starts as true, so when there is no owner ticket nothing needs deleting and step
                // 1 is restored at once.
                var reset = true
                if (getOwnerTicketUseCase() != null) {
                    // Each result goes through handleDispatchResultCurrentStep, and reset keeps
                    // only the last one. For example, Loading then Success leaves true and step 1
                    // is restored; Loading then Error leaves false and the screen stays where it
                    // was.
                    resetOwnerTicketsUseCase(Unit).collect { result ->
                        handleDispatchResultCurrentStep(result)
                        reset = result is Result.Success
                    }
                }
                if (reset) {
                    // Copies the latest state so the view status emitted during the collect
                    // survives, but takes the event name from the snapshot.
                    _viewState.emit(
                        viewState.value.copy(
                            stepper = Stepper.STEP_1,
                            step1 = AssignSenderState.Step1(eventName = state.step1.eventName, options = AssignSenderState.Step1.Options()),
                            step2 = null,
                            step3 = null
                        )
                    )
                }
            }
        }

        // If step 1 is unanswered the options stay with the warning off; if it is confirmed they
        // become null. Example: confirmed is non-null, so takeIf yields null and the options
        // disappear.
        OnAttending.DismissUnableToUnassignWarning -> _viewState.emit(
            state.copy(
                step1 = state.step1.copy(
                    // Once answered, the yes/no options go away again with the warning.
                    options = state.step1.options?.copy(showUnableToUnassign = false)?.takeIf { state.step1.confirmed == null }
                )
            )
        )

        OnAttending.DismissTransferDisabledWarning -> _viewState.emit(
            state.copy(step1 = state.step1.copy(options = state.step1.options?.copy(showTransferDisabled = false)))
        )

        // Step 2: the owner's own ticket and the dependants who go with them.
        is OnOwner.SelectTicket.Click -> {
            // The ticket is selected in the repository before the dependant list is read. The
            // sheet then shows the chosen ticket with those dependant tickets.
            selectOwnerTicketUseCase(event.ticket)
            _viewState.emit(
                state.copy(
                    step2 = state.step2?.copy(
                        dependantSelection = AssignSenderState.Step2.DependantSelection(
                            ticket = event.ticket,
                            dependantTickets = getTicketsForOwnerDependantsUseCase()
                        )
                    )
                )
            )
        }

        is OnOwner.TicketSelected.Confirm ->
            confirmOwnerTicketsUseCase(event.dependantTickets).collect { handleDispatchResultFull(it) }

        // Undoes the repository selection and closes the dependant sheet; step 2 itself stays
        // open.
        OnOwner.TicketSelected.Cancel -> {
            unselectOwnerTicketUseCase()
            _viewState.emit(state.copy(step2 = state.step2?.copy(dependantSelection = null)))
        }

        is OnOwner.TicketSelected.SwitchTicketsVisibility -> _viewState.emit(
            state.copy(
                step2 = state.step2?.copy(
                    dependantSelection = state.step2.dependantSelection?.copy(isTicketsListVisible = event.isOn)
                )
            )
        )

        // Deleting is allowed only while canDeleteOwnerTicketsUseCase says so. Otherwise the
        // warning flag is set on step 2's confirmed part, and nothing changes when that part is
        // null.
        OnOwner.TicketConfirmed.Reset -> {
            if (canDeleteOwnerTicketsUseCase()) {
                resetOwnerTicketsUseCase(Unit).collect { handleDispatchResultCurrentStep(it) }
            } else {
                _viewState.emit(
                    state.copy(
                        step2 = state.step2?.copy(
                            confirmed = state.step2.confirmed?.copy(showUnableToUnassignWarning = true)
                        )
                    )
                )
            }
        }

        OnOwner.TicketConfirmed.DismissUnassignTicketWarning -> _viewState.emit(
            state.copy(
                step2 = state.step2?.copy(
                    confirmed = state.step2.confirmed?.copy(showUnableToUnassignWarning = false)
                )
            )
        )

        // Step 3: the other tickets and who gets them.
        is OnAssignee.SelectTicket.Assign -> {
            // Replaces the whole assignee selection: the tickets the chosen one can be given with,
            // plus a contact picker seeded with recent contacts.
            selectAssigneeTicketUseCase(event.ticket)
            emitAssigneeSelection(
                AssigneeSelection(
                    tickets = getSelectableTicketsForAssignee(event.ticket),
                    selectContact = AssigneeSelection.SelectContact(recentContacts = getRecentContactsUseCase())
                )
            )
        }

        is OnAssignee.TicketSelected.SelectContact.Cancel,
        is OnAssignee.TicketSelected.ContactSelected.Cancel -> {
            // Both cancel paths undo the contact first, then the ticket, and close the selection
            // entirely.
            unselectContactUseCase()
            unselectAssigneeTicketUseCase()
            emitAssigneeSelection(null)
        }

        is OnAssignee.TicketSelected.SelectContact.FromRecent.Select -> selectContact(event.contact)

        is OnAssignee.TicketSelected.SelectContact.AddFromMyContacts.SelectContact -> selectContact(event.contact)

        // Switches the picker to the device contacts. The selection itself stays, so Cancel below
        // only clears the source.
        OnAssignee.TicketSelected.SelectContact.AddFromMyContacts.Click ->
            emitContactSource(Source.Native)

        // Both phone entries rebuild the phone form, resetting any chosen country to the one
        // derived from the current phone region.
        OnAssignee.TicketSelected.SelectContact.EnterManually.Click,
        OnAssignee.TicketSelected.SelectContact.EnterManually.UsePhone -> emitContactSource(
            Source.Phone(
                defaultCountry = getCountryCodeByCurrentPhoneRegionUseCase(),
                countryOptions = getCountryCodeOptionsUseCase()
            )
        )

        OnAssignee.TicketSelected.SelectContact.EnterManually.UseMail -> emitContactSource(Source.Mail())

        // Closes manual entry but keeps the contact picker and its recent contacts.
        OnAssignee.TicketSelected.SelectContact.EnterManually.Cancel -> emitContactSource(null)

        is OnAssignee.TicketSelected.SelectContact.EnterManually.OpenCountrySelector ->
            emitPhoneSource { it.copy(isCountrySelectorOpened = true) }

        // This phone-only change is skipped when the open form is not a phone form.
        OnAssignee.TicketSelected.SelectContact.EnterManually.DismissCountrySelector ->
            emitPhoneSource { it.copy(isCountrySelectorOpened = false) }

        is OnAssignee.TicketSelected.SelectContact.EnterManually.SelectCountryOption ->
            emitPhoneSource { it.copy(defaultCountry = event.countryOption, isCountrySelectorOpened = false) }

        is OnAssignee.TicketSelected.SelectContact.EnterManually.Confirm -> {
            // The contact is checked before anything is saved.
            val contact = event.contact
            val error = contactValidatorUseCase(contact.firstName, contact.lastName, contact.info, contact.type)
            // A phone form keeps its country and options and only gains the error. Any other
            // source, including none, becomes a mail form showing the error.
            if (error != null) {
                // The sheet stays open and shows the first problem found.
                when (val source = state.step3?.assigneeSelection?.selectContact?.source) {
                    is Source.Phone -> emitContactSource(source.copy(error = error))
                    else -> emitContactSource(Source.Mail(error = error))
                }
            } else {
                // The contact is saved as a new one, then selected the same way as a recent or
                // device contact.
                saveNewContactUseCase(contact)
                selectContact(contact)
            }
        }

        is OnAssignee.TicketSelected.ContactSelected.UnselectContact -> {
            // Back to the contact picker with a freshly read list of recent contacts; the chosen
            // ticket stays selected.
            unselectContactUseCase()
            emitAssigneeSelection(
                state.step3?.assigneeSelection?.copy(
                    contactSelected = null,
                    selectContact = AssigneeSelection.SelectContact(recentContacts = getRecentContactsUseCase())
                )
            )
        }

        is OnAssignee.TicketSelected.ContactSelected.SwitchTicketsVisibility -> emitAssigneeSelection(
            state.step3?.assigneeSelection?.let {
                // Only the visibility flag of the selected contact's ticket list changes. With no
                // contact selected, the selection is emitted unchanged.
                it.copy(contactSelected = it.contactSelected?.copy(isTicketsListVisible = event.isOn))
            }
        )

        OnAssignee.TicketSelected.ContactSelected.DismissUnableToAssignSeatWarning -> {
            // The contact already holds tickets of this assign, so another one has to be picked.
            unselectContactUseCase()
            // Clears the error and the selected contact together, then reopens the picker.
            emitAssigneeSelection(
                state.step3?.assigneeSelection?.copy(
                    contactAlreadyAssignedError = null,
                    contactSelected = null,
                    selectContact = AssigneeSelection.SelectContact(recentContacts = getRecentContactsUseCase())
                )
            )
        }

        is OnAssignee.TicketSelected.ContactSelected.Confirm ->
            confirmAssigneeUseCase(event.dependantTickets).collect { result ->
                when (result) {
                    // Loading changes only the status, so the open selection stays visible.
                    Result.Loading -> _viewState.emit(viewState.value.copy(viewStatus = AssignSenderState.ViewStatus.Loading))
                    is Result.Error -> if (result.error is ExistingAssigneeError) {
                        // Back to Idle with the rejected contact attached to the selection;
                        // DismissUnableToAssignSeatWarning later clears it.
                        _viewState.emit(
                            viewState.value.let {
                                it.copy(
                                    viewStatus = AssignSenderState.ViewStatus.Idle,
                                    step3 = it.step3?.copy(
                                        assigneeSelection = it.step3.assigneeSelection?.copy(
                                            contactAlreadyAssignedError = AssigneeSelection.ContactAlreadyAssignedError(event.contact)
                                        )
                                    )
                                )
                            }
                        )
                    } else {
                        // Any other failure shows the exception message, or an empty string when
                        // there is none.
                        _viewState.emit(
                            viewState.value.copy(viewStatus = AssignSenderState.ViewStatus.Error(result.error.message.orEmpty()))
                        )
                    }
                    is Result.Success -> _viewState.emit(
                        viewState.value.copy(
                            stepper = getCurrentStepUseCase(),
                            viewStatus = AssignSenderState.ViewStatus.Idle,
                            step3 = newStep3(withConfirmed = true)?.let { step3 ->
                                step3.copy(
                                    confirmed = step3.confirmed?.copy(
                                        transferSentNotification = TransferSentOrCancelledNotification(
                                            contact = event.contact,
                                            mailOrSmsMessage = TransferSentOrCancelledNotification.MailOrSmsMessage.TicketsAccepted(
                                                getAcceptTicketsMessageUseCase()
                                            ),
                                            toastMessage = TransferSentOrCancelledNotification.ToastMessage.TransferSent(
                                                getTransferSentMessageUseCase()
                                            )
                                        )
                                    )
                                )
                            }
                        )
                    )
                }
            }

        // Both endings of the sent notification clear it, so it is shown once.
        OnAssignee.TicketSelected.ContactSelected.NotificationSent,
        OnAssignee.TicketSelected.ContactSelected.MessageComposerClosed -> emitConfirmed {
            it.copy(transferSentNotification = null)
        }

        // Same as above for the cancellation notification.
        OnAssignee.TicketSelected.ContactSelected.TransferCancelledNotified,
        OnAssignee.TicketSelected.ContactSelected.MessageComposerClosedForTransferCancelled -> emitConfirmed {
            it.copy(transferCancelledNotification = null)
        }

        is OnAssignee.Confirmed.Delete -> emitConfirmed {
            // Opens the cancel dialog for this contact and ticket. With no confirmed list,
            // emitConfirmed emits nothing.
            it.copy(
                showCancelTransferDialog = AssignSenderState.Step3.Confirmed.ShowCancelTransferDialog(event.contact, event.ticket)
            )
        }

        OnAssignee.Confirmed.CancelTransferDialog.Dismiss -> emitConfirmed { it.copy(showCancelTransferDialog = null) }

        is OnAssignee.Confirmed.CancelTransferDialog.Confirm -> {
            // Read before the assignee goes away: only an accepted assign gets a cancellation text.
            val cancelledMessage = getTicketsCancelledMessageUseCase(event.assigneeTicket)
            // Keeps the event and the message for every result the delete flow emits.
            val dispatch = AssignSenderDispatch(viewModel, event, cancelledMessage)
            deleteAssigneeUseCase(event.assigneeTicket).collect { dispatch.invoke(it) }
        }

        // With no step 3 nothing is emitted. Otherwise the use case's verdict picks one flag:
        // start the flow, show the warning, or show the no-tickets error.
        OnAssignee.RequestStartTransfer -> {
            val step3 = state.step3 ?: return@with
            _viewState.emit(
                state.copy(
                    step3 = when (canLaunchTransferFlowFromStep3()) {
                        CanLaunchTransferFlowFromStep3UseCase.TransferStatus.ENABLED -> step3.copy(startTransferFlow = true)
                        CanLaunchTransferFlowFromStep3UseCase.TransferStatus.WARNING -> step3.copy(showTransferWarning = true)
                        CanLaunchTransferFlowFromStep3UseCase.TransferStatus.NOT_AVAILABLE -> step3.copy(showNoTransferrableTicketsError = true)
                    }
                )
            )
        }

        // Navigation target is the id of the event that getEvent returns.
        OnAssignee.ReturnToMyTickets -> _viewState.emit(
            state.copy(step3 = state.step3?.copy(goToManageTickets = AssignSenderState.Step3.GoToManageTickets(getEvent().id)))
        )

        OnAssignee.DismissNoTicketsAvailableForTransferWarning ->
            _viewState.emit(state.copy(step3 = state.step3?.copy(showTransferWarning = false)))

        OnAssignee.DismissNoTransferrableTicketsError ->
            _viewState.emit(state.copy(step3 = state.step3?.copy(showNoTransferrableTicketsError = false)))

        else -> Unit
    }
}

/**
 * Step 3 as the repository holds it now; the confirmed list shows who got which ticket.
 */
private suspend fun AssignSenderViewModel.newStep3(withConfirmed: Boolean): AssignSenderState.Step3? {
    // With the confirmed list, the tickets shown are the available and confirmed ones; without it,
    // only those the assignee can still get. Completion and the return button follow the same
    // check, so they are always equal.
    val confirmed = if (withConfirmed) AssignSenderState.Step3.Confirmed(tickets = getConfirmedTickets()) else null
    return AssignSenderState.Step3(
        isCompleted = areAllTicketsAssigned(),
        showReturnToMyTickets = areAllTicketsAssigned(),
        tickets = if (withConfirmed) getAvailableAndConfirmedTicketsForAssignee() else getTicketsForAssigneeUseCase(),
        confirmed = confirmed
    )
}

/**
 * The repository is updated first, then the picker is replaced by the selected contact with the
 * dependant tickets that can go with them. Without an open selection, null is emitted, which
 * leaves it absent.
 */
private suspend fun AssignSenderViewModel.selectContact(contact: Contact) {
    selectContactUseCase(contact)
    emitAssigneeSelection(
        viewState.value.step3?.assigneeSelection?.copy(
            selectContact = null,
            contactSelected = AssigneeSelection.ContactSelected(
                contact = contact,
                dependantTickets = getTicketsForAssigneeDependants()
            )
        )
    )
}

/**
 * Reads the latest state rather than handleEvent's snapshot, so a change made earlier in the same
 * event is kept. It still emits when step3 is null.
 */
private suspend fun AssignSenderViewModel.emitAssigneeSelection(assigneeSelection: AssigneeSelection?) {
    val state = viewState.value
    _viewState.emit(state.copy(step3 = state.step3?.copy(assigneeSelection = assigneeSelection)))
}

/**
 * Without an open assignee selection this returns without emitting.
 */
private suspend fun AssignSenderViewModel.emitContactSource(source: Source?) {
    val selection = viewState.value.step3?.assigneeSelection ?: return
    emitAssigneeSelection(selection.copy(selectContact = selection.selectContact?.copy(source = source)))
}

private suspend fun AssignSenderViewModel.emitPhoneSource(change: (Source.Phone) -> Source.Phone) {
    // Any source other than a phone form, or none, ends here without emitting.
    val phone = viewState.value.step3?.assigneeSelection?.selectContact?.source as? Source.Phone ?: return
    emitContactSource(change(phone))
}

/**
 * Returns without emitting when there is no confirmed list, so dialog and notification events are
 * ignored before step 3 is confirmed.
 */
private suspend fun AssignSenderViewModel.emitConfirmed(
    change: (AssignSenderState.Step3.Confirmed) -> AssignSenderState.Step3.Confirmed
) {
    val state = viewState.value
    val confirmed = state.step3?.confirmed ?: return
    _viewState.emit(state.copy(step3 = state.step3.copy(confirmed = change(confirmed))))
}
