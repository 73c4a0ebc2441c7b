/*
 * Enumerates seven named SDK states, Unknown among them, with no further logic.
 */
package com.dranotix.tickets

enum class SDKState {
    EventList,
    Tickets,
    Transfer,
    Resale,
    Login,
    SystemDialog,
    Unknown
}
