/*
 * Maps contacts between the data-layer ContactEntity and the domain Contact. The name and info
 * strings are copied unchanged, and the type enum is translated by matching constant names.
 */
@file:JvmName("ContactEntityKt")

package com.dranotix.tickets.newarchitecture.assign.features.sender.data.model

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Contact

internal fun ContactEntity.toDomain(): Contact =
    Contact(
        firstName = firstName,
        lastName = lastName,
        info = info,
        type = when (type) {
            // This when has no else, so a new type constant in either enum must be mapped here
            // before the code compiles.
            ContactEntity.Type.MAIL -> Contact.Type.MAIL
            ContactEntity.Type.PHONE -> Contact.Type.PHONE
        }
    )

internal fun Contact.toData(): ContactEntity =
    ContactEntity(
        firstName = firstName,
        lastName = lastName,
        info = info,
        type = when (type) {
            Contact.Type.MAIL -> ContactEntity.Type.MAIL
            Contact.Type.PHONE -> ContactEntity.Type.PHONE
        }
    )
