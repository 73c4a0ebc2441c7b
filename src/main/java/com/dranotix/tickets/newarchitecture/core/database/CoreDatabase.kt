/*
 * Room database with a single table, built from CoreDbEvent, and a single DAO accessor; Room
 * generates the code behind the abstract eventDao.
 */
package com.dranotix.tickets.newarchitecture.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.dranotix.tickets.newarchitecture.core.database.dao.event.EventDao
import com.dranotix.tickets.newarchitecture.core.database.entity.event.CoreDbEvent

@Database(
    entities = [CoreDbEvent::class],
    version = 1,
    exportSchema = true,
)
abstract class CoreDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao
}
