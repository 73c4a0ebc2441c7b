/*
 * Hands a chosen contact to the sender repository, with no checks or state of its own.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact

/**
 * Select the contact for the assign.
 */
class SelectContactUseCase(private val repository: AssignSenderRepository) {
    /**
     * Callers write useCase(contact) inside a coroutine, and any error from the repository reaches
     * them uncaught.
     */
    suspend operator fun invoke(contact: Contact) {
        repository.selectContact(contact)
    }
}
