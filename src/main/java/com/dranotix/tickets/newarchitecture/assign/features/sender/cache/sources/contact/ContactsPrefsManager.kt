/*
 * Declares storage of a user's ContactsCache as a JSON string: reading the raw string, parsing it,
 * and writing it back.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.contact

import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.ContactsCache

interface ContactsPrefsManager {
    fun getContactsJson(): String?
    fun getContactsFromJson(jsonStr: String): ContactsCache
    fun storeContact(contacts: ContactsCache)
}
