/*
 * Saves a new contact by passing it straight to the repository in a suspend call, without checking
 * it and without returning anything.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact

internal class SaveNewContactUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(contact: Contact) {
        repository.saveContact(contact)
    }
}
