/*
 * Room DAO for the event table: reads every row or the rows whose ids are in a list, inserts rows,
 * and deletes a row matched by its primary key.
 */
package com.dranotix.tickets.newarchitecture.core.database.dao.event

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.dranotix.tickets.newarchitecture.core.database.entity.event.CoreDbEvent

@Dao
interface EventDao {

    @Query("SELECT * FROM event")
    fun getAll(): List<CoreDbEvent>

    @Query("SELECT * FROM event WHERE id IN (:userIds)")
    fun loadAllByIds(userIds: List<Int>): List<CoreDbEvent>

    /**
     * Room's default conflict strategy is abort, so inserting an id that is already stored throws.
     */
    @Insert
    fun insertAll(vararg users: CoreDbEvent)

    @Delete
    fun delete(user: CoreDbEvent)
}
