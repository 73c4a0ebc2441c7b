/*
 * Three navigation targets that a ticket preview asks its host to open, with no arguments.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.navigation

/**
 * The screens the assign preview of a ticket can open.
 */
interface TicketPreviewNavigation {
    fun openBarcodeScreen()
    fun openAssignFlow()
    fun openTicketDetailsScreen()
}
