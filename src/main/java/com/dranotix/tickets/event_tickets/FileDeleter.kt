/*
 * Declares a suspending operation that deletes a file by its name.
 */
package com.dranotix.tickets.event_tickets

interface FileDeleter {
    suspend fun deleteFile(fileName: String)
}
