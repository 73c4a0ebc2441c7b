/*
 * Keeps the current assign state and the assignee in progress in memory, and clear resets both to
 * empty.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.cache.sources

import com.dranotix.tickets.newarchitecture.assign.features.sender.cache.model.AssigneeCache

internal class AssignSource {

    var assignData = AssignData()
    var assigneeInProgress: AssigneeCache? = null

    fun clear() {
        assignData = AssignData()
        assigneeInProgress = null
    }
}
