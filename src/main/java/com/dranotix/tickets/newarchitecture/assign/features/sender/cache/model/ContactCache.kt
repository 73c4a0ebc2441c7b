/*
 * Cache form of a contact: first and last name, info text and a MAIL or PHONE type.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model

data class ContactCache(
    val firstName: String,
    val lastName: String,
    val info: String,
    val type: Type
) {
    enum class Type {
        MAIL, PHONE
    }
}
