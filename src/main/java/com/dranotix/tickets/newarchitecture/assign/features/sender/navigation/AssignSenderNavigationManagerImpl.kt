/*
 * Holds the current navigation target as one mutable value: each navigate call overwrites it, and
 * resetNavigation sets it back to IDLE.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.navigation

/**
 * Implementation of AssignSenderNavigationManager.
 */
class AssignSenderNavigationManagerImpl : AssignSenderNavigationManager {

    /**
     * Starts at IDLE, and each later navigate call replaces the earlier value without checking it.
     */
    private var navigationType: NavigationType = NavigationType.IDLE

    override val currentNavigationType: NavigationType
        get() = navigationType

    override fun navigateToMyTickets() {
        navigationType = NavigationType.MY_TICKETS
    }

    override fun navigateToTransfer() {
        navigationType = NavigationType.TRANSFER
    }

    override fun navigateToFaq() {
        navigationType = NavigationType.FAQ
    }

    override fun resetNavigation() {
        navigationType = NavigationType.IDLE
    }
}
