/*
 * Gson model of the assign details payload, plus its conversion into the data-layer
 * AssignDetailsEntity. SerializedName maps the JSON snake_case keys to properties. toData itself
 * reads only the event id, name, image URL, and each ticket's labels and dependent flag. The event
 * description is not copied from the description field; a function passed in by the caller
 * produces it from the whole response.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.network.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.data.model.AssignDetailsEntity

/**
 * Gson fills properties by reflection, so a key missing from the JSON can leave a non-null-typed
 * property null at runtime. eventImage is the only property declared nullable.
 */
@StabilityInferred(parameters = 0)
data class AssignDetailsResponse(
        @SerializedName("event_id") val eventId: String,
    @SerializedName("host_event_id") val hostEventId: String,
    @SerializedName("unique_id") val uniqueId: String,
    @SerializedName("archtics_event_code") val archticsEventCode: String,
    val name: String,
    val description: String,
    @SerializedName("ticket_count") val ticketCount: Int,
    @SerializedName("event_type_name") val eventTypeName: String,
    @SerializedName("event_date") val eventDate: EventDate,
    @SerializedName("event_image") val eventImage: EventImage?,
    @SerializedName("event_url") val eventUrl: String,
    @SerializedName("event_color") val eventColor: String,
    val venue: Venue,
    @SerializedName("host_order_ids") val hostOrderIds: List<String>,
    @SerializedName("host_orders") val hostOrders: List<String>,
    @SerializedName("host_event") val hostEvent: Boolean,
    @SerializedName("past_event") val pastEvent:Boolean,
    @SerializedName("is_large") val isLarge: Boolean,
    @SerializedName("series_master") val seriesMaster: Boolean,
    @SerializedName("series_child") val seriesChild: Boolean,
    @SerializedName("orders_api") val ordersApi: Boolean,
    @SerializedName("child_event_ids") val childEventIds: List<String>,
    @SerializedName("ret_enabled") val retEnabled: Boolean,
    @SerializedName("f2f_exchange_enabled") val f2fExchangeEnabled: Boolean,
    @SerializedName("streaming_event") val streamingEvent: Boolean,
    @SerializedName("secure_entry") val secureEntry: Boolean,
    val tickets: List<Ticket>,
    @SerializedName("event_images") val eventImages: List<Any>,
    @SerializedName("related_event_ids") val relatedEventIds: List<String>,
    @SerializedName("sportxr_event") val sportxrEvent: Boolean,
    @SerializedName("microflex_event") val microflexEvent: Boolean,
    @SerializedName("third_party_resale") val thirdPartyResale: Boolean,
    @SerializedName("encoded_host_order_ids") val encodedHostOrderIds: List<String>,
    @SerializedName("use_tmtt") val useTmtt: Boolean,
    @SerializedName("change_status") val changeStatus: String,
)

/**
 * Keeps ticket order from the tickets list, and an empty list yields an entity with no tickets.
 */
internal fun AssignDetailsResponse.toData(
    getEventDetailsDescription: (AssignDetailsResponse) -> String,
): AssignDetailsEntity {
    return AssignDetailsEntity(
        eventId = eventId,
        eventTitle = name,
        eventDescription = getEventDetailsDescription(this),
        eventImage = eventImage?.url,
        tickets = tickets.map { ticketResponse ->
            AssignDetailsEntity.TicketEntity(
                title = "Sec ${ticketResponse.sectionLabel}, Row ${ticketResponse.rowLabel}, Seat ${ticketResponse.seatLabel}",
                isDependant = ticketResponse.dependent,
            )
        }
    )
}
