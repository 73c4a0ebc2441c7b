/*
 * Holds one order's identifiers and optional location as an immutable Parcelable, so it can travel
 * in a Bundle or Intent.
 */
package com.dranotix.tickets.event_tickets

import android.os.Parcelable
import com.dranotix.tickets.TicketsModuleDelegate
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Order(
    val orderId: String?,
    val displayOrderId: String?,
    val encodedOrderId: String?,
    val legacyOrderId: String?,
    val latLng: TicketsModuleDelegate.LatLng?
) : Parcelable
