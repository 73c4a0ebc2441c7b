/*
 * Converts one AssignSecureTicket network model into an AssignEntity for the given ticket and
 * event, deciding whether the current user is receiver or sender. The branches are tried in order.
 * A present sender makes the user the receiver, with the sender as owner. An assign type plus a
 * recipient whose email or phone matches the current user also makes a receiver, but with empty
 * owner details. Any other recipient makes the user the sender. With neither sender nor recipient,
 * the result is a receiver. The JvmName annotation names the Java class AssignEntityKt.
 */
@file:JvmName("AssignEntityKt")

package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.data

import com.dranotix.tickets.newarchitecture.assign.common.psdkbridge.CurrentUser
import com.dranotix.tickets.newarchitecture.assign.common.ui.isEqualsTo
import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignSecureTicket

fun AssignSecureTicket.mapToData(
    ticketId: String,
    eventId: String,
    currentUser: CurrentUser
): AssignEntity {

    val id = id
    val type: AssignEntity.Type
    // A sender takes priority over every other field, so the owner is the sender even when a
    // recipient is also set.
    if (sender != null) {
        type = AssignEntity.Type.Receiver(
            owner = AssignEntity.Person(
                firstName = sender?.firstName,
                lastName = sender?.lastName,
                email = sender?.email,
                phone = sender?.phone
            ),
            isDependant = dependant
        )
    } else if (assignType != null && recipient != null && (isEqualsTo(
            recipient?.email,
            currentUser.email
        ) || isEqualsTo(recipient?.phone, currentUser.phone))
    ) {
        // The recipient is this user, so all four owner fields are left null.
        type = AssignEntity.Type.Receiver(
            owner = AssignEntity.Person(
                firstName = null,
                lastName = null,
                email = null,
                phone = null
            ),
            isDependant = dependant
        )
    } else if (recipient != null) {
        // The status is matched ignoring case, so "Pending" gives PENDING, while any value not
        // listed gives NOT_AVAILABLE.
        type = AssignEntity.Type.Sender(
            status = if (status.equals(
                    "available",
                    ignoreCase = true
                )
            ) AssignEntity.STATUS.AVAILABLE else if (status.equals(
                    "pending",
                    ignoreCase = true
                )
            ) AssignEntity.STATUS.PENDING else if (status.equals(
                    "accepted",
                    ignoreCase = true
                )
            ) AssignEntity.STATUS.ACCEPTED else if (status.equals(
                    "scanned",
                    ignoreCase = true
                )
            ) AssignEntity.STATUS.SCANNED else AssignEntity.STATUS.NOT_AVAILABLE,
            assignee = AssignEntity.Person(
                firstName = recipient?.firstName,
                lastName = recipient?.lastName,
                email = recipient?.email,
                phone = recipient?.phone
            ),
            isDependant = dependant,
            assignType = assignType
        )
    } else {
        // Both sender and recipient are absent here, so each recipient?. read yields null and
        // every owner field is null.
        type = AssignEntity.Type.Receiver(
            owner = AssignEntity.Person(
                firstName = recipient?.firstName,
                lastName = recipient?.lastName,
                email = recipient?.email,
                phone = recipient?.phone
            ),
            isDependant = dependant
        )
    }

    return AssignEntity(
        id = id,
        ticketId = ticketId,
        eventId = eventId,
        type = type
    )
}
