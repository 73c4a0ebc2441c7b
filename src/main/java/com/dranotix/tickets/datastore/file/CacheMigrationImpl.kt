/*
 * Runs a versioned cache migration keyed by an integer stored in the app's private shared
 * preferences. On a version of 0, it copies the files directory into the SDK cache subdirectory
 * through FileHelperImpl and then records version 1.
 */
package com.dranotix.tickets.datastore.file

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import java.io.IOException

private const val PSDK_CACHE_VERSION = "psdk_cache_version"

internal class CacheMigrationImpl: CacheMigration {

    override fun migrate(context: Context) {
        val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // A missing key reads as 0, so a fresh install or an unmigrated install takes the copy
        // path.
        val currentVersion = sharedPreferences.getInt(PSDK_CACHE_VERSION, 0)
        if (currentVersion == 0) {
            migrateToVersionOne(context, sharedPreferences)
        }
    }

    private fun migrateToVersionOne(context: Context, preferences: SharedPreferences) {
        val helper = FileHelperImpl(context)
        val from = context.filesDir.path
        val to = helper.getPDSKCachePath()
        val fromFir = File(from)
        val toFile = File(to)
        // A failed copy is only logged, so version 1 is still written below and the copy is not
        // retried.
        try {
            helper.copyDirectory(fromFir, toFile)
        } catch (e : IOException){
            e.printStackTrace()
        }

        with(preferences.edit()) {
            // This literal is the same key as PSDK_CACHE_VERSION; apply persists it
            // asynchronously.
            putInt("psdk_cache_version", 1)
            apply()
        }
    }
}
