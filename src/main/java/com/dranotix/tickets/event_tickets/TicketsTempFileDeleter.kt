package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.datastore.TmxListDataStorage
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A file deleter that uses list data storage as a delegate for an actual deletion.
 */
internal class TicketsTempFileDeleter(
    private val listDataStorage: TmxListDataStorage<TmxEventTicketsResponseBody.EventTicket>
) : FileDeleter {

    /**
     * Runs the storage deletion on the caller's thread and resumes only after it returns.
     */
    override suspend fun deleteFile(fileName: String) = suspendCoroutine { continuation ->
        listDataStorage.deleteFile(fileName)
        continuation.resume(Unit)
    }
}
