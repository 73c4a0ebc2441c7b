package com.dranotix.tickets

import android.os.Parcelable
import androidx.lifecycle.LiveData
import com.dranotix.tickets.event_tickets.TicketsSDKModule
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.eventlist.EventSource
import kotlinx.android.parcel.Parcelize

/**
 * Implementers must provide getCustomModulesLiveData; userDidPressActionButton has an empty
 * default body, so overriding it is optional.
 */
interface TicketsModuleDelegate{

    /**
     * As a data class, equality covers every property, including each element of tickets, so two
     * orders with the same ids but different ticket lists are not equal.
     */
    data class Order(
        //event identifier of the order
        val eventId: String,
        //venue identifier of the order
        val venueId: String,
        //order identifiers and location of the order
        val orderInfo: OrderInfo,
        //Order tickets to be shown.
        val tickets: List<TmxEventTicketsResponseBody.EventTicket>
    )

    /**
     * Not Parcelable, unlike LatLng, so it cannot be put into a Bundle or Intent as a whole.
     */
    data class OrderInfo(
        val orderIdentifier: String,
        // displayable form of the order identifier
        val displayableOrderIdentifier: String,
        // encoded form of the order identifier
        val encodedOrderIdentifier: String?,
        val latLng: LatLng?
    )
    
    /**
     * Defines a tickets module
     */
    fun getCustomModulesLiveData(order: Order): LiveData<List<TicketsSDKModule>>


    /**
     * a callback for clients to act on user button presses.
     */
    fun userDidPressActionButton(buttonTitle: String?, callbackValue: String?, eventOrders: EventOrders?) {

    }


    /**
     * Only the three Boolean flags are non-null; every other property may be null and must be
     * handled by readers.
     */
    data class Ticket(
        //tickets orders related properties
        val identifier:String?,

        //un-encoded event id
        val eventIdentifier:String?,

        //external event id
        val externalEventIdentifier:String?,

        //event name for the ticket
        val eventName:String?,

        //event code of an event
        val eventCode:String?,

        //ticket param ref
        val paramRef:String?,

        //ticket type of a ticket
        val ticketType:String?,

        //ticket description of a ticket
        val ticketDescription:String?,

        //is ticket is a streaming ticket
        val isStreamingTicket:Boolean,

        //is a ticket have third party resale
        val isThirdPartyResale:Boolean,

        //ticket text line
        val ticketTextLines:List<String>?,

        //terms and condition of a ticket
        val termsAndConditions:String?,

        //host branding of a ticket
        val hostBranding:TmxEventTicketsResponseBody.HostBranding?,

        //vip color of an event
        val vipColor:String?,

        //vip text of an event
        val vipText:String?,

        //entry gate of an event
        val entryGate:String?,

        //section name of a seat
        val sectionName:String?,

        //row name of a seat
        val rowName:String?,

        //seat name of a seat
        val seatName:String?,

        //seat type of a seat
        val seatType:String?,

        //seat from of a seat
        val seatFrom:String?,

        //seat thru of a seat
        val seatThru:String?,

        //delivery info of a event
        val deliveryInfo:Delivery?,

        //Delivery service type of a ticket
        val deliveryServiceType:String?,

        //barcode render status assigned to a ticket
        val barcodeRenderStatus:String?,

        //transfer availability status that will
        //indicate if transfer is available to ticket or not
        val transferAvailabilityStatus:String?,

        val resaleAvailabilityStatus:String?,

        //order identifier of a ticket
        val orderIdentifier:String?,

        //orders api flag
        val isOrdersApi:Boolean,

      //order status
        val orderStatus:String?,
        
        //order purchase date of a ticket
        val purchaseDate:String?,

        //list of fees of a ticket
        val ticketFees:List<TicketFee>?,

        //price associated with ticket
        val originalTicketPrice:Double?,

        //source of the event
        val eventSource:EventSource?
    )


    /**
     * source is the only non-null property; it falls back to DeliverySource.UNKNOWN when no
     * specific source applies.
     */
    data class Delivery(
        val status:String?,
        val source:DeliverySource,
        val deliveryDate: String?,
        val segmentType: String?,


        val descriptionLine1:String?,
        val descriptionLine2:String?,
        val descriptionLine3:String?,

        val displayMessage:String?
    )


    enum class DeliverySource{
        FLASH,
        UPS,
        WILLCALL,
        MOBILETRANSFER,
        UNKNOWN
    }

    /**
     * amount carries no unit by itself; currency must be read alongside it.
     */
    data class TicketFee(
        val feeDescription: String?,
        val type:String?,
        val amount:Double?,
        val currency:String?
    )

    /**
     * Parcelize generates the Parcelable code, so coordinates can travel in a Bundle. Values are
     * Float, not Double.
     */
    @Parcelize
    data class LatLng(
        val latitude:Float,
        val longitude:Float) : Parcelable
}
