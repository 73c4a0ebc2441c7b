/*
 * Implementations do their work in run, which may suspend.
 */
package com.dranotix.tickets.eventlist

/**
 * One step that the events view model runs in its scope.
 */
internal interface Action {
    suspend fun run()
}
