/*
 * Koin module that provides the shared Room-built CoreDatabase.
 */
package com.dranotix.tickets.newarchitecture.core.database

import android.content.Context
import androidx.room.Room
import org.koin.dsl.module

private const val CORE_DATABASE_NAME = "core-database"

val coreDatabaseModule = module {
    // The single scope means every get() returns one instance, created from the injected Context
    // on first request.
    single {
        Room.databaseBuilder(
            get<Context>(),
            CoreDatabase::class.java,
            CORE_DATABASE_NAME,
        ).build()
    }
}
