package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network

/**
 * Thrown when the service answers the accept request with an HTTP error status.
 */
class AcceptAssignServiceError : Exception("The assign could not be accepted")
