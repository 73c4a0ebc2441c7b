package com.dranotix.tickets.event_tickets

/**
 * A module shown under the tickets of an order. The host app hands modules to the SDK through
 * TicketsModuleDelegate; the tickets screen builds each kind of module into a [ModuleBase] view.
 */
interface TicketsSDKModule
