package com.dranotix.tickets.newarchitecture.assign.features.sender.presentation

import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases.GetTicketsCancelledMessageUseCase

/**
 * Turns the outcome of cancelling a transfer into a single new view state. The event must be a
 * cancel-transfer confirm, because the success branch casts it to that type.
 */
private class AssignSenderDispatch(
    private val viewModel: AssignSenderViewModel,
    private val event: AssignSenderEvents,
    private val mailOrSmsMessageForTicketCancellation: GetTicketsCancelledMessageUseCase.CancelledTicketsMessage?,
)  {

    suspend fun invoke(result: Result<Unit>) {
        // Each branch copies the state current at emit time. When step3 is null it stays null. A
        // null error message is shown as an empty string. Only Success recomputes currentStep.
        when (result) {
            is Result.Error -> viewModel._viewState.emit(
                value = viewModel.viewState.value.copy(
                    progressOverlayStatus = AssignSenderState.ViewStatus.Error(
                        message = result.error.message.orEmpty(),
                    ),
                    step3 = viewModel.viewState.value.step3?.copy(
                        // Keeps the confirmed state but clears its first field
                        confirmed = viewModel.viewState.value.step3?.confirmed?.copy(null),
                    )
                )
            )

            is Result.Loading -> viewModel._viewState.emit(
                value = viewModel.viewState.value.copy(
                    progressOverlayStatus = AssignSenderState.ViewStatus.Loading,
                    step3 = viewModel.viewState.value.step3?.copy(
                        // Keeps the confirmed state but clears its first field
                        confirmed = viewModel.viewState.value.step3?.confirmed?.copy(null),
                    )
                )
            )

            is Result.Success -> viewModel._viewState.emit(
                value = viewModel.viewState.value.copy(
                    currentStep = viewModel.getCurrentStepUseCase(),
                    progressOverlayStatus = AssignSenderState.ViewStatus.Idle,
                    step3 = viewModel.viewState.value.step3?.copy(
                        false,
                        confirmed = viewModel.viewState.value.step3?.confirmed?.copy(
                            null,
                            transferSentOrCancelledNotification = AssignSenderState.Step3.Confirmed.TransferSentOrCancelledNotification(
                                assignee = (event as AssignSenderEvents.OnAssignee.Confirmed.CancelTransferDialog.Confirm).contact,
                                mailOrSmsMessage = mailOrSmsMessageForTicketCancellation?.let {
                                    // Without a cancellation message the notification carries no
                                    // mail or SMS text, but the transfer-cancelled toast is still
                                    // set.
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
