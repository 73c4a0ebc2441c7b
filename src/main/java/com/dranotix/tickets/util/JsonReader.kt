/*
 * Reads a raw resource, not an asset, fully as text and closes the stream; an IOException is
 * printed and yields an empty string.
 */
package com.dranotix.tickets.util

import android.content.Context
import androidx.annotation.RawRes
import java.io.IOException

class JsonReader(private val context: Context) {

    fun loadJSONFromAsset(@RawRes resource: Int): String {
        return try {
            context.resources.openRawResource(resource).bufferedReader().use { it.readText() }
        } catch (ex: IOException) {
            ex.printStackTrace()
            ""
        }
    }
}
