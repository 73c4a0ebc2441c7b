/*
 * Keeps the archtics assign responses in memory, where each save replaces everything saved before.
 */
package com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.cache

import com.dranotix.tickets.newarchitecture.assign.features.ticketspreview.network.model.AssignResponseArchtics

class AssignCacheImpl : AssignCache {

    private val _assings = mutableListOf<AssignResponseArchtics>()

    override fun saveArchticsAssigns(response: List<AssignResponseArchtics>) {
        _assings.clear()
        _assings.addAll(response)
    }

    /**
     * Returns the backing list itself, so it is never null, is empty before any save, and a later
     * save changes its contents.
     */
    override fun getArchticsAssigns(): List<AssignResponseArchtics>? {
        return _assings
    }
}
