/*
 * Lets the sender screens leave the assign flow without knowing the host's navigation.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.navigation

/**
 * Where the sender screens can leave the assign flow to.
 */
interface AssignSenderNavigator {
    fun toTransfer()
    fun toMyTicketsScreen()
}
