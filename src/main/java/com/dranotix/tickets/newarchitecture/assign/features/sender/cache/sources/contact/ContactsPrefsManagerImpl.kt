/*
 * Stores contacts as Gson JSON in the private "ContactsPrefs" SharedPreferences file, with one
 * entry keyed by currentUser, so each instance reads and writes only that user's entry.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources.contact

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.ContactsCache

class ContactsPrefsManagerImpl(context: Context, private val currentUser: String) :
    ContactsPrefsManager {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("ContactsPrefs", Context.MODE_PRIVATE)

    /**
     * Returns null when nothing has been stored for this user.
     */
    override fun getContactsJson(): String? =
        sharedPreferences.getString(currentUser, null)

    override fun getContactsFromJson(jsonStr: String): ContactsCache {
        val gson = Gson()
        // The TypeToken gives Gson the target type, and malformed JSON makes fromJson throw.
        return gson.fromJson(jsonStr, object : TypeToken<ContactsCache>() {}.type)
    }

    override fun storeContact(contacts: ContactsCache) {
        val editor = sharedPreferences.edit()
        val gson = Gson()
        editor.putString(currentUser, gson.toJson(contacts))
        // apply writes to disk in the background after updating the in-memory preferences at once.
        editor.apply()
    }
}
