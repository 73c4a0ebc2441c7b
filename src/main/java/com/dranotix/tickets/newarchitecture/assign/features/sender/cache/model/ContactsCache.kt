/*
 * Groups cached contacts in a mutable list under the user's mail or phone.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model

data class ContactsCache(
    val userMailOrPhone: String,
    val contacts: MutableList<ContactCache>
)
