/*
 * Serializable holder of the ticket for the barcode screen and the flag for barcode version two;
 * the SegmentType names are matched case-insensitively against a delivery's segment type text.
 */
package com.dranotix.tickets.event_tickets

import java.io.Serializable

/**
 * The ticket shown on the barcode screen, with the barcode version the configuration enables.
 * The response model also reads its "barcode_metadata" into this type.
 */
class TmxTicketBarcodeModel(
    val eventTicket: TmxEventTicketsResponseBody.EventTicket?,
    val barcodeV2Enabled: Boolean
) : Serializable {

    /**
     * The kind of barcode segment a delivery carries (its "segment_type").
     */
    enum class SegmentType {
        ROTATING_SYMBOLOGY, NFC, NFC_ROTATING_SYMBOLOGY
    }
}
