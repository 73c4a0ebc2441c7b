/*
 * Keeps the current user's contacts in memory, loading them once at construction through a
 * ContactsPrefsManager and writing the whole set back after each add.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.contact

import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.ContactCache
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.ContactsCache

class ContactsSource(
    val currentUser: String,
    private val prefsManager: ContactsPrefsManager
) {
    private var contactsByUser: ContactsCache

    init {
        val contactsJson = prefsManager.getContactsJson()
        // Null or empty JSON starts an empty list owned by currentUser.
        contactsByUser = if (contactsJson.isNullOrEmpty()) {
            ContactsCache(currentUser, ArrayList())
        } else {
            prefsManager.getContactsFromJson(contactsJson)
        }
    }

    fun add(contact: ContactCache) {
        // New contacts go first, so get lists the newest first, and duplicates are not checked.
        contactsByUser.contacts.add(0, contact)
        prefsManager.storeContact(contactsByUser)
    }

    fun get(): List<ContactCache> = contactsByUser.contacts
}
