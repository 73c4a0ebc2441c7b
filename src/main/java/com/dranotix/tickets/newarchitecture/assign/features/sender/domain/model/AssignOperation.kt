/*
 * Pairs an id with a url; only same-module code constructs it.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model

data class AssignOperation
internal constructor(
    val id: String,
    val url: String
)
