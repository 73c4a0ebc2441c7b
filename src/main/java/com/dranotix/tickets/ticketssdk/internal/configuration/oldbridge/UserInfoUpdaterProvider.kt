/*
 * Supplies a UserInfoUpdater without exposing where it comes from.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

interface UserInfoUpdaterProvider {
    val userInfoUpdater: UserInfoUpdater
}
