package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

/**
 * The contact in progress already holds tickets of this assign.
 */
class ExistingAssigneeError : Exception("This contact already has tickets assigned")
