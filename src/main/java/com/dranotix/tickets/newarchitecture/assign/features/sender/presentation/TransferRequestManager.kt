/*
 * Its three calls set, check and clear the one remembered transfer request.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.presentation

/**
 * Remembers that a transfer should start once the tickets screen has reloaded.
 */
interface TransferRequestManager {
    fun initiateTransferRequest()
    fun hasPendingTransferRequest(): Boolean
    fun clearTransferRequest()
}
