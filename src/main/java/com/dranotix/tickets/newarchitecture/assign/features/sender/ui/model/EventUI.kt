/*
 * Parcelable UI model of an event: its id, its name and its TicketUI list.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class EventUI(
    val id: String,
    val name: String,
    val tickets: List<TicketUI>
) : Parcelable
