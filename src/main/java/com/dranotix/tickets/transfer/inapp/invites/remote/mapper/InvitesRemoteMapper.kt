/*
 * Converts parsed invite responses into InvitesDataModel values, one for each response and in the
 * same order. Each result copies the sender's names and email, the note, the invite id, the order
 * id and the source. The only field chosen by case is eventId, which is always read from the
 * invite's first event.
 */
package com.dranotix.tickets.transfer.inapp.invites.remote.mapper

import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.transfer.inapp.common.data.model.InvitesDataModel
import com.dranotix.tickets.transfer.inapp.invites.remote.model.InvitesResponse

/**
 * An empty input gives an empty list. An invite with no events makes first() throw
 * NoSuchElementException, which processBackendResponse turns into cancellation.
 */
fun List<InvitesResponse>.mapToData(): List<InvitesDataModel> {
    return mutableListOf<InvitesDataModel>().apply {
        this@mapToData.forEach {
            // HOST invites take the event's hostEventId and every other source takes its id; both
            // are stored as eventId.
            when (it.source) {
                // Example: with first event id "A" and hostEventId "B", a HOST invite gets eventId
                // "B" and any other source gets "A"; events after the first are ignored.
                EventSource.HOST -> {
                    add(
                        InvitesDataModel(
                            it.sender.firstName,
                            it.sender.lastName,
                            it.sender.email,
                            it.note,
                            eventId = it.events.first().hostEventId,
                            inviteId = it.id,
                            orderId = it.orderId,
                            source = it.source
                        )
                    )
                }
                else -> {
                    add(
                        InvitesDataModel(
                            it.sender.firstName,
                            it.sender.lastName,
                            it.sender.email,
                            it.note,
                            eventId = it.events.first().id,
                            inviteId = it.id,
                            orderId = it.orderId,
                            source = it.source
                        )
                    )
                }
            }
        }
    }
}
