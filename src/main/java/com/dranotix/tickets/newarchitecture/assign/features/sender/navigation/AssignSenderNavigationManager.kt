package com.dranotix.tickets.newarchitecture.assign.features.sender.navigation

/**
 * Manager for handling navigation in the Assign flow.
 */
interface AssignSenderNavigationManager {
    /**
     * Get the current navigation type.
     * @return The current navigation type.
     */
    val currentNavigationType: NavigationType

    /**
     * Navigate to the FAQ screen.
     */
    fun navigateToFaq()

    /**
     * Navigate back to MyTickets.
     */
    fun navigateToMyTickets()

    /**
     * Navigate to Transfer.
     */
    fun navigateToTransfer()

    /**
     * Reset navigation state to idle.
     */
    fun resetNavigation()
}
