/*
 * Data-layer holder of an assignment operation's id and url strings.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.data.model

data class AssignOperationEntity(val id: String, val url: String)
