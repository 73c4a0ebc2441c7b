/*
 * Declares the contract for a one-time move of cached files on startup.
 */
package com.dranotix.tickets.datastore.file

import android.content.Context

internal interface CacheMigration {
    fun migrate(context: Context)
}
