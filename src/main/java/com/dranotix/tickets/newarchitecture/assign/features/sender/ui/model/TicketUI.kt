/*
 * Parcelable UI model of one ticket. status and isScanned are var, so they can be changed in
 * place, while transferStatus is fixed.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TicketUI(
    val id: String,
    val title: String,
    val transferStatus: Status,
    var status: Status,
    var isScanned: Boolean = false,
    val isArchtics: Boolean
) : Parcelable {

    enum class Status {
        AVAILABLE,
        INELIGIBLE
    }
}
