/*
 * Builds the transfer-sent message from the contact of the last assignee in the repository's list.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact

class GetTransferSentMessageUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(): TransferSentMessage {
        val contact = repository.getAssignees()?.lastOrNull()?.contact
        // With no assignees or no contact, the type is null and the name is "-"; otherwise the
        // names are joined with one space, so "A" and "B" give "A B".
        return TransferSentMessage(
            contactType = contact?.type,
            contactName = contact?.let { "${it.firstName} ${it.lastName}" } ?: "-"
        )
    }

    data class TransferSentMessage(val contactType: Contact.Type?, val contactName: String)
}
