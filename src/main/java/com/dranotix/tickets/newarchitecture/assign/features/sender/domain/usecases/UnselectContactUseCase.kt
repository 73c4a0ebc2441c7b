/*
 * Clears the selected contact through the sender repository; it takes no argument and adds no
 * logic of its own.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository

/**
 * Unselect the contact for the assign.
 */
class UnselectContactUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke() {
        repository.unselectContact()
    }
}
