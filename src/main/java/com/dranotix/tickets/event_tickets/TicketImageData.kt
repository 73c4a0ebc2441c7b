/*
 * Holds the details used to draw a ticket image, all fixed at construction; only the promoter
 * branding stays private and is reached through the logo lookup.
 */
package com.dranotix.tickets.event_tickets

import com.dranotix.tickets.eventlist.TmxEventListResponseBody

data class TicketImageData(
    val isBrandingTicket: Boolean,
    val eventName: String?,
    val eventDescription: String?,
    val eventImage: String?,
    val sponsorImage: String?,
    val thirdPartyOrderState: TmxSingleTicketPresenter.ThirdPartyOrderState?,
    @JvmField
    val showTMVerifiedLogo: Boolean?,
    val isStreamingEvent: Boolean?,
    private val promoterBranding: TmxEventListResponseBody.PromoterBranding?
) {

    // Uses the first branded URL present, checking 3, then 2, then 1.
    fun getPromoterBrandingLogo(): String? {
        // Returns null when there is no branding object or none of the three URLs is set, since
        // the last branch reads brandedUrl1 through a safe call.
        return when {
            promoterBranding?.brandedUrl3 != null -> promoterBranding.brandedUrl3
            promoterBranding?.brandedUrl2 != null -> promoterBranding.brandedUrl2
            else -> promoterBranding?.brandedUrl1
        }
    }
}
