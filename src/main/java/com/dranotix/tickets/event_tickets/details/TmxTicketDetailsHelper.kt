/*
 * Builds the ordered list of label and value rows for one EventTicket's details screen.
 * getTicketData runs a fixed sequence of add helpers over one buildList, and each helper appends
 * zero or more Pair rows, so the screen order follows the call order. Most values are strings, but
 * some rows carry a TicketDetailsHostUSCAWithGA, the TermsAndConditions object or a list of price
 * breakdowns, so whatever renders the list must check each value's type. DataClient is the one
 * collaborator passed in, and it supplies the order and account numbers.
 */
package com.dranotix.tickets.event_tickets.details

import android.content.Context

import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.SeatSupressionLabels
import com.dranotix.tickets.event_tickets.SeatSupressionManager
import com.dranotix.tickets.event_tickets.TicketDetailsHostUSCAWithGA
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.tickets.event_tickets.getDisplayTextForLabel
import com.dranotix.tickets.event_tickets.getFormattedSeatInfoLabel
import com.dranotix.tickets.event_tickets.getSeatInfo
import com.dranotix.tickets.event_tickets.isTicketHostUSCA
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.util.getCurrencyFromPriceBreakdown
import com.dranotix.tickets.util.getFormattedPriceWithCurrencyByLocale

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object TmxTicketDetailsHelper {

    /**
     * Marker value for the terms row: it carries no text, so the consumer must recognise this
     * object and fetch or show the terms itself.
     */
    data object TermsAndConditions

    /**
     * Seat location is always the first row attempted and terms the last; any helper may add
     * nothing when its data is null or empty. userInfoFetcher defaults to a new DataClient, and
     * passing another instance changes how order and account numbers are found.
     */
    fun getTicketData(
        configManager: ConfigManager,
        context: Context,
        ticketDetails: EventTicket,
        userInfoFetcher: DataClient = DataClient()
    ): List<Pair<String, *>> = buildList {
        addSeatLocation(
            this,
            ticketDetails.mSectionLabel,
            context,
            configManager,
            ticketDetails
        )
        addEventNameAndDateTime(
            this,
            context,
            ticketDetails
        )
        addEntryInfo(
            this,
            context,
            ticketDetails
        )
        addTicketInfo(
            this,
            context,
            ticketDetails
        )
        addBarcodeNumber(
            this,
            context,
            ticketDetails
        )
        addVenueNameAndDetails(
            this,
            context,
            ticketDetails,
            userInfoFetcher
        )
        addTicketType(
            this,
            context,
            ticketDetails
        )
        addTicketAttributes(
            this,
            context,
            ticketDetails
        )
        addPurchaseDate(
            this,
            context,
            ticketDetails
        )
        addTicketPrice(
            this,
            context,
            ticketDetails
        )
        addTermsAndConditions(
            this,
            context,
            ticketDetails
        )
    }

    /**
     * The marker row is used only when the ticket is general admission, isTicketHostUSCA holds and
     * the section label is non-null; any other case builds the formatted seat row.
     */
    private fun addSeatLocation(
        items: MutableList<Pair<String, *>>,
        generalAdmissionSectionLabel: String?,
        context: Context,
        configManager: ConfigManager,
        ticketDetails: EventTicket,
    ) {
        if (ticketDetails.mGeneralAdmission &&
            isTicketHostUSCA(
                ticketDetails,
                ConfigManager.getInstance(context)
            ) &&
            generalAdmissionSectionLabel != null
        ) {
            addGAHostUSCASeatLocation(
                items,
                generalAdmissionSectionLabel
            )
        } else {
            addDefaultSeatLocation(
                items,
                context,
                configManager,
                ticketDetails
            )
        }
    }

    /**
     * The row key is an empty string and the value wraps the section label, so this row cannot be
     * shown as plain label and text.
     */
    private fun addGAHostUSCASeatLocation(
        datasource: MutableList<Pair<String, *>>,
        sectionLabel: String,
    ) = datasource.add(
        "" to TicketDetailsHostUSCAWithGA(sectionLabel)
    )

    private fun addDefaultSeatLocation(
        datasource: MutableList<Pair<String, *>>,
        context: Context,
        configManager: ConfigManager,
        ticketDetails: EventTicket,
    ) {
        val seatLocation = StringBuilder()
        // The anonymous SeatSupressionLabels passes the ticket's own labels and the localized
        // defaults into SeatSupressionManager. Its result gives a title and value for section, row
        // and seat, plus the specialCase flags read below.
        val suppressionOutput =
            SeatSupressionManager(
                configManager,
                ticketDetails,
                object : SeatSupressionLabels {
                    // A missing seat value becomes an empty string because the interface fields
                    // are non-null.
                    override val displaySeatLabel: String = ticketDetails.getSeatInfo() ?: ""
                    override val displayRowLabel: String =
                        ticketDetails.mRowLabel.getDisplayTextForLabel()
                    override val displaySectionLabel: String =
                        ticketDetails.mSectionLabel.getDisplayTextForLabel()
                    override val defaultSeatLabel: String =
                        context.getString(R.string.tickets_seat_label)
                    override val defaultRowLabel: String =
                        context.getString(R.string.tickets_row_label)
                    override val generalAdmission: String =
                        context.getString(R.string.tickets_general_admission_label)
                    override val defaultSectionLabel: String =
                        context.getString(R.string.tickets_section_label)
                }

            ).invoke()

        // When the flag is set, the localized general admission label and a space come before the
        // section, row and seat text.
        if (suppressionOutput.specialCase.showGASideBanner) {
            seatLocation
                .append(context.getString(R.string.tickets_general_admission_label))
                .append(" ")
        }

        // Each part joins whichever of its title and value are non-null, and
        // getFormattedSeatInfoLabel combines the three parts into one string.
        seatLocation.append(
            getFormattedSeatInfoLabel(
                getFormattedSeatItem(
                    suppressionOutput.section.title,
                    suppressionOutput.section.value
                ),
                getFormattedSeatItem(
                    suppressionOutput.row.title,
                    suppressionOutput.row.value
                ),
                getFormattedSeatItem(
                    suppressionOutput.seat.title,
                    suppressionOutput.seat.value
                )
            )
        )

        datasource.add(
            context.getString(R.string.tickets_ticket_details_page_seat_location) to
                seatLocation.toString()
        )
    }

    /**
     * A null or empty event name falls back to the default event title. The row value is the event
     * description, which is added even when it is null.
     */
    private fun addEventNameAndDateTime(
        itemsList: MutableList<Pair<String, *>>,
        context: Context,
        ticketDetails: EventTicket
    ) = itemsList.add(
        (
            ticketDetails.mEventName?.takeIf { it.isNotEmpty() }
                ?: context.getString(R.string.title_event_default)
            ) to ticketDetails.mEventDescription
    )

    /**
     * The else branch yields null only so the expression has a value; no row is added when the
     * entry gate is empty.
     */
    private fun addEntryInfo(
        itemsList: MutableList<Pair<String, *>>,
        context: Context,
        ticketDetails: EventTicket
    ) = ticketDetails.getEntryGate().let { entryGate ->
        if (entryGate.isNotEmpty()) {
            itemsList.add(
                context.getString(R.string.tickets_entry_info) to entryGate
            )
        } else {
            null
        }
    }

    private fun addTicketInfo(
        itemsList: MutableList<Pair<String, *>>,
        context: Context,
        ticketDetails: EventTicket
    ) {
        // The text is chosen in this order: a non-empty vipText; then, for HOST tickets with
        // non-null ticket lines, those lines joined with CRLF; then ticketDescription; then the
        // event description. Example: an empty vipText and a HOST ticket with lines "A" and "B"
        // give "A\r\nB".
        var ticketInfo = ticketDetails.vipText
        val ticketLines = ticketDetails.getTicketLines()
        val ticketDescription = ticketDetails.ticketDescription
        val description = ticketDetails.mEventDescription

        if (ticketInfo == null || ticketInfo.isEmpty()) {
            ticketInfo =
                if (ticketDetails.source == EventSource.HOST && ticketLines != null) {
                    ticketLines.joinToString("\r\n")
                } else if (!ticketDescription.isNullOrEmpty()) {
                    ticketDescription
                } else if (!description.isNullOrEmpty()) {
                    description
                } else {
                    null
                }
        }

        // A HOST ticket with an empty lines list joins to "", so this check drops it and no row is
        // added.
        ticketInfo?.let {
            if (it.isNotEmpty()) {
                itemsList.add(
                    context.getString(R.string.tickets_ticket_info) to it
                )
            }
        }
    }

    private fun addBarcodeNumber(
        itemsList: MutableList<Pair<String, *>>,
        context: Context,
        ticketDetails: EventTicket
    ) {
        // The barcode is shown only when two things hold. First, the delivery has no non-empty
        // delivery date, or the duration to that date is zero or less. Second, the delivery
        // service type is not CREDITCARD, compared without regard to case. Example: a delivery
        // date with a positive duration hides the barcode, and a "creditcard" type hides it in
        // every case.
        val barcodeNumber: String? =
            if (((
                    ticketDetails.getDelivery()?.deliveryDate?.isNotEmpty() != true ||
                        ticketDetails.getDurationToDeliveryDate() <= 0
                ) &&
                    !ticketDetails
                    .mDeliveryServiceType
                    .equals("CREDITCARD", ignoreCase = true)
                )
            ) ticketDetails.displayBarcode else null

        // A null or empty displayBarcode adds no row.
        barcodeNumber?.let {
            if (barcodeNumber.isNotEmpty()) {
                itemsList.add(
                    context.getString(R.string.tickets_ticket_details_page_barcode_number) to
                        barcodeNumber
                )
            }
        }
    }

    private fun addVenueNameAndDetails(
        itemsList: MutableList<Pair<String, *>>,
        context: Context,
        ticketDetails: EventTicket,
        dataClient: DataClient,
    ) {
        val venue = ticketDetails.mVenue
        val venueDetails = ticketDetails.mVenueDetails

        // With both venue name and details, the venue name itself becomes the row label and the
        // details the value. With only a name, the generic venue label is used. Details without a
        // name add no row.
        if (!venue.isNullOrEmpty() && !venueDetails.isNullOrEmpty()) {
            itemsList.add(venue to venueDetails)
        } else if (!venue.isNullOrEmpty()) {
            itemsList.add(
                context.getString(R.string.tickets_ticket_details_page_venue_name) to venue
            )
        }

        // The identifier row depends on the source. HOST and MICROFLEX show the order number with
        // its prefix stripped, ARCHTICS shows the current member's account id, and every other
        // source adds nothing here. Null or empty results are skipped.
        when (ticketDetails.source) {
            EventSource.HOST, EventSource.MICROFLEX -> {
                dataClient.filterOrderId(ticketDetails)?.let {
                    if (it.isNotEmpty()) {
                        itemsList.add(
                            context.getString(
                                R.string.tickets_ticket_details_page_order_number
                            ) to it
                        )
                    }
                }
            }
            EventSource.ARCHTICS -> {
                dataClient.getArchticsAccountId(context)?.let {
                    if (it.isNotEmpty()) {
                        itemsList.add(
                            context.getString(
                                R.string.tickets_ticket_details_page_account_number
                            ) to it
                        )
                    }
                }
            }
            else -> Unit
        }
    }

    private fun addTicketType(
        itemsList: MutableList<Pair<String, *>>,
        context: Context,
        ticketDetails: EventTicket,
    ) {
        // The free-text type description wins. Only when it is null or empty is mTicketType turned
        // into text through the context's resources.
        var ticketType = ticketDetails.mTicketTypeDescription
        if (ticketType.isNullOrEmpty()) {
            ticketType = ticketDetails.mTicketType?.toText(context.resources)
        }
        ticketType?.takeIf { it.isNotEmpty() }
            ?.let {
                itemsList.add(
                    context.getString(
                        R.string.tickets_ticket_details_page_ticket_type
                    ) to it
                )
            }
    }

    private fun addTicketAttributes(
        itemsList: MutableList<Pair<String, *>>,
        context: Context,
        ticketDetails: EventTicket
    ) {
        // Adds one row per attribute whose resolved label and value are both non-null, with the
        // label inserted into the localized format string. Empty strings are not filtered out.
        ticketDetails.mSeatAttributes?.forEach { ticketAttributes ->
            val label = ticketAttributes.label?.toText(context.resources)
            val value = ticketAttributes.value
            if (label != null && value != null) {
                itemsList.add(
                    context.resources.getString(
                        R.string.tickets_ticket_details_page_additional_information, label
                    ) to value
                )
            }
        }
    }

    private fun addPurchaseDate(
        itemsList: MutableList<Pair<String, *>>,
        context: Context,
        ticketDetails: EventTicket
    ) {
        // The purchase date is parsed as yyyy-MM-dd'T'HH:mm in the default locale, and the parsed
        // Date is formatted through the tickets_date_format resource. parse(String) does not
        // reject extra text after the minutes. Text that does not match throws ParseException,
        // which is caught, so the row is simply left out.
        try {
            ticketDetails.mPurchaseDate?.let { purchaseDateSource ->
                val purchaseDate = SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm",
                    Locale.getDefault()
                ).parse(purchaseDateSource)
                itemsList.add(
                    context.getString(
                        R.string.tickets_purchase_date_label
                    ) to context.getString(
                        R.string.tickets_date_format,
                        purchaseDate
                    )
                )
            }
        } catch (e: ParseException) {
        }
    }

    private fun addTicketPrice(
        itemsList: MutableList<Pair<String, *>>,
        context: Context,
        ticketDetails: EventTicket
    ) {
        // For a non-empty breakdown, an extra total entry is built. Its amount is the sum of all
        // entry amounts and its currency comes from getCurrencyFromPriceBreakdown. The row value
        // is the breakdown list with this total appended. Example: amounts 40.0 and 5.5 give a
        // total entry of 45.5.
        val ticketPrices = ticketDetails.getTicketPriceBreakdown()
        if (ticketPrices != null && ticketPrices.isNotEmpty()) {
            val sum = ticketPrices.fold(0.0, { acc, price -> acc + price.amount })
            val bookingFee: TmxEventTicketsResponseBody.BreakdownPrice =
                TmxEventTicketsResponseBody.BreakdownPrice(
                    ticketPrices.getCurrencyFromPriceBreakdown(),
                    sum,
                    context.getString(R.string.tickets_ticket_details_page_ticket_price_total),
                    null
                )
            itemsList.add(
                context.getString(R.string.tickets_ticket_details_page_ticket_price) to
                    (ticketPrices + bookingFee)
            )
        } else if (ticketDetails.getTicketPrice() > 0.0f) {
            val price = ticketDetails.getTicketPrice().toString()
            itemsList.add(
                context.getString(
                    R.string.tickets_ticket_details_page_ticket_price
                ) to
                    ticketDetails.mCurrency.getFormattedPriceWithCurrencyByLocale(
                        price,
                        price
                    )
            )
        }

        // Each price code adds its own row, with the code as the label and an empty value. This
        // happens whether or not a price row was added.
        ticketDetails.priceCodes?.forEach {
            itemsList.add(it to "")
        }
    }

    private fun addTermsAndConditions(
        itemsList: MutableList<Pair<String, *>>,
        context: Context,
        ticketDetails: EventTicket
    ) {
        // Only whether the terms are non-empty is checked; the row carries the marker object, not
        // the terms text.
        ticketDetails.mTerms?.takeIf {
            it.isNotEmpty()
        }?.let {
            itemsList.add(
                context.getString(
                    R.string.tickets_ticket_details_page_terms_and_conditions
                ) to TermsAndConditions
            )
        }
    }

    /**
     * Example: "Row" and "12" give "Row 12", a null title gives "12", and both null give an empty
     * string.
     */
    private fun getFormattedSeatItem(title: String?, value: String?) =
        listOfNotNull(title, value).joinToString(" ")

    /**
     * getTicketData takes an instance of this class as a parameter, so these two lookups can be
     * supplied by another instance.
     */
    class DataClient {

        // Reads the member id from the UserInfoManager instance for this context and resolves the
        // Archtics account id from it. The result may be null.
        fun getArchticsAccountId(context: Context): String? {
            return UserInfoManager.getArchticsAccountId(
                UserInfoManager.getInstance(context).memberId
            )
        }

        // Returns null when mOrderId is null; otherwise it removes every "cop-order-" occurrence,
        // so "cop-order-123" becomes "123".
        fun filterOrderId(ticketDetails: EventTicket) =
            ticketDetails.mOrderId?.replace("cop-order-", "")
    }
}
