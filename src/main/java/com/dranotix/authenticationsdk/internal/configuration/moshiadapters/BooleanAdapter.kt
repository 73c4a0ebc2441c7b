/*
 * Moshi adapter that writes a Boolean as its string and reads only the exact string true as true.
 */
package com.dranotix.authenticationsdk.internal.configuration.moshiadapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

@Suppress("unused")
internal class BooleanAdapter {

    @ToJson
    internal fun toJson(value: Boolean?): String = value.toString()

    /**
     * Null and any other string, such as True or 1, give false.
     */
    @FromJson
    internal fun fromJson(value: String?): Boolean = value != null && value == "true"
}
