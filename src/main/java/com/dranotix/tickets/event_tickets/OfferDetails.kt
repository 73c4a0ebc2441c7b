package com.dranotix.tickets.event_tickets

import java.io.Serializable

/**
 * One entry of a ticket action's "offer_details". The SDK reads none of its keys; the entries are
 * kept so a ticket action carries its offers when it is stored with the ticket.
 */
class OfferDetails : Serializable
