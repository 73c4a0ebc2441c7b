package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository

/**
 * UseCase responsible to get the event name, the url and the number of tickets
 * of the last accepted assign.
 * */
class GetAcceptTicketsMessageUseCase(private val repository: AssignSenderRepository) {
    /**
     * Only the last assignee is used. A null or empty list leaves recipient null, so the count is
     * 1 and the url empty. Two dependants give 3.
     */
    suspend operator fun invoke(): AcceptedTicketsMessage {
        val recipient = repository.getAssignees()?.lastOrNull()

        /**
         * the number of dependant tickets is one less the number of tickets accepted
         */
        val totalTicketsTransferred = (recipient?.dependantTickets?.size ?: 0) + 1

        // a blank url is treated like a missing one
        val url = recipient?.assignOperation?.url.takeIf { !it.isNullOrBlank() } ?: ""

        val eventName = repository.getEvent().name
        return AcceptedTicketsMessage(eventName, url, totalTicketsTransferred)
    }

    data class AcceptedTicketsMessage(
        val eventName: String,
        val url: String,
        val ticketsTransferredCount: Int,
    )
}
