/*
 * Parses a JSON string into the remote event-details model, creating a new Gson instance on each
 * call.
 */
package com.dranotix.tickets.transfer.inapp.details.remote

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranotix.tickets.transfer.inapp.details.data.remote.EventDetailsRemoteModel

fun String.eventDetailsFromJson(): EventDetailsRemoteModel =
    Gson().fromJson(this, object : TypeToken<EventDetailsRemoteModel>() {}.type)
