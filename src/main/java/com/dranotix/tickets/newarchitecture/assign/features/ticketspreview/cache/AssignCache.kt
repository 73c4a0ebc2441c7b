/*
 * Declares a store that saves a list of AssignResponseArchtics and returns the saved list, typed
 * as nullable.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.cache

import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignResponseArchtics

interface AssignCache {

    fun saveArchticsAssigns(response: List<AssignResponseArchtics>)
    fun getArchticsAssigns(): List<AssignResponseArchtics>?
}
