/*
 * Data-layer contact: a first and last name plus one info value whose kind is mail or phone.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.data.model

data class ContactEntity(
    val firstName: String,
    val lastName: String,
    val info: String,
    val type: Type,
) {
    enum class Type {
        MAIL, PHONE
    }
}
