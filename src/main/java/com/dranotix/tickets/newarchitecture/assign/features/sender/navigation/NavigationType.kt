package com.dranotix.tickets.newarchitecture.assign.features.sender.navigation

/**
 * Enum representing the different navigation actions in the Assign flow.
 */
enum class NavigationType {
    /**
     * IDLE means no pending navigation and is the initial and reset value.
     */
    IDLE,
    FAQ,
    TRANSFER,
    MY_TICKETS
}
