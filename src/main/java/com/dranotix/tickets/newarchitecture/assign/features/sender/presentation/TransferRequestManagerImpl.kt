/*
 * Keeps one in-memory flag for a pending transfer request: initiating sets it, clearing resets it,
 * and the query reports it until cleared.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.presentation

class TransferRequestManagerImpl : TransferRequestManager {
    private var transferRequestPending = false

    override fun initiateTransferRequest() {
        transferRequestPending = true
    }

    override fun hasPendingTransferRequest(): Boolean {
        return transferRequestPending
    }

    override fun clearTransferRequest() {
        transferRequestPending = false
    }
}
