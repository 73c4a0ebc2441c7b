/*
 * One row of the event table, keyed only by its string id.
 */
package com.dranotix.tickets.newarchitecture.core.database.entity.event

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "event")
data class CoreDbEvent(
    @PrimaryKey val id: String,
)
