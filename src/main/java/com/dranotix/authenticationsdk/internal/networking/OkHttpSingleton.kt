/*
 * Shares one OkHttpClient across the process, built on first use with a disk cache in the app's
 * cache directory.
 */
package com.dranotix.authenticationsdk.internal.networking

import android.content.Context
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

object OkHttpSingleton {

    private const val CACHE_FILE_NAME = "http-cache"

    @Volatile
    private var client: OkHttpClient? = null

    /**
     * Builds the client on the first call and returns that same client afterwards.
     */
    fun provideOkHttpClient(context: Context): OkHttpClient = client ?: synchronized(this) {
        // The volatile read skips the lock once the client exists, and the second check stops two
        // threads from both building it; later calls ignore their context.
        client ?: generateOkHttpClient(context).also { client = it }
    }

    private fun generateOkHttpClient(context: Context): OkHttpClient {
        return OkHttpClient.Builder().apply {
            cache(generateCacheDir(context))
        }.build()
    }

    private fun generateCacheDir(context: Context): Cache {
        // The cache size limit is Int.MAX_VALUE bytes, about 2 GB.
        return Cache(File(context.cacheDir, CACHE_FILE_NAME), Int.MAX_VALUE.toLong())
    }
}
