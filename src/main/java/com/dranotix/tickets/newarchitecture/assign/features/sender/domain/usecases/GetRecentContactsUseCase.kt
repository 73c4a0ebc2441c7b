/*
 * Fetches recent contacts from the repository and caps them at a fixed count before returning
 * them.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact

/**
 * UseCase responsible to get a list of recent contacts, limited to RECENT_CONTACTS_AMOUNT.
 */
class GetRecentContactsUseCase(private val repository: AssignSenderRepository) {
    suspend operator fun invoke(): List<Contact>? {
        // take keeps the repository's order, so the first three contacts are returned; with fewer
        // than three all are kept, and a null list stays null.
        return repository.getRecentContacts()?.take(RECENT_CONTACTS_AMOUNT)
    }

    private companion object {
        @Deprecated(
            message = "This logic should be on UI level. It represents the amount we display in the UI",
            ReplaceWith("It should be provided like it is on Android via 'const val' on XML"),
            level = DeprecationLevel.WARNING
        )

        /**
         * Only this class can read it, because the companion is private.
         */
        const val RECENT_CONTACTS_AMOUNT = 3
    }
}
