/*
 * Adapts the Retrofit service to the AssignDetailsNetwork contract. Fetching details converts the
 * JSON response into an AssignDetailsEntity, using the injected function to build the event
 * description. Accepting an assign sends a PATCH and turns any status of 400 or above into
 * AcceptAssignServiceError. The isArchtics flag is passed through unchanged to both calls.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network

import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.model.AssignDetailsEntity
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.sources.AssignDetailsNetwork
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model.AssignDetailsResponse
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model.toData

internal class AssignDetailsNetworkImpl(
    private val service: AssignDetailsService,
    private val getEventDetailsDescription: (AssignDetailsResponse) -> String,
) : AssignDetailsNetwork {

    override suspend fun getAssignDetails(
        isArchtics: Boolean,
        eventId: String,
        assignId: String,
    ): AssignDetailsEntity = service.getAssignDetails(isArchtics, eventId, assignId).toData(getEventDetailsDescription)

    override suspend fun acceptAssign(isArchtics: Boolean,
                                      eventId: String,
                                      assignId: String) {

        // The service takes assignId before eventId, so the arguments are reordered here to match
        // its signature.
        val result = service.acceptAssign(isArchtics, assignId, eventId)

        // A Response<Unit> return does not throw on error statuses, so the code is checked here:
        // 204 returns normally, while 404 or 500 throws.
        if (result.code() >= HTTP_ERROR_CODE_400) {
            throw AcceptAssignServiceError()
        }
    }

    companion object {
        private const val HTTP_ERROR_CODE_400 = 400
    }
}
